/*
 * Mutable event data for beforeShowConfirm. ExportServiceImpl.runConfirmPlugin builds it from the
 * dialog's parameters, lets each plugin change any field, then copies all six fields into its
 * result map. The tests show the effect: setting displayName to "Leavers" turns "Export %s?" into
 * "Export Leavers?", and a changed formId decides which entity's templates are offered and
 * exported.
 */
package kd.hr.expt.common.plugin;

public class BeforeShowConfirmEventArgs {

    private String content;
    private String displayName;
    private String formId;
    /**
     * Of the two follow-on forms, only the progress form receives queryEntityId.
     */
    private String queryEntityId;
    private String extParam;
    private String customFileName;

    public BeforeShowConfirmEventArgs(String content, String displayName, String formId, String queryEntityId,
        String extParam, String customFileName) {
        this.content = content;
        this.displayName = displayName;
        this.formId = formId;
        this.queryEntityId = queryEntityId;
        this.extParam = extParam;
        this.customFileName = customFileName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getQueryEntityId() {
        return queryEntityId;
    }

    public void setQueryEntityId(String queryEntityId) {
        this.queryEntityId = queryEntityId;
    }

    public String getExtParam() {
        return extParam;
    }

    public void setExtParam(String extParam) {
        this.extParam = extParam;
    }

    public String getCustomFileName() {
        return customFileName;
    }

    public void setCustomFileName(String customFileName) {
        this.customFileName = customFileName;
    }
}
