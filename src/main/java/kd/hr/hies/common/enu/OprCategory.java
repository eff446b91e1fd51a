/*
 * Codes for operation categories and import types. Both checks call code.equals(input), so a null
 * input gives false rather than throwing.
 */
package kd.hr.hies.common.enu;

/**
 * 操作类别与引入类型
 */
public enum OprCategory {
    IMPORT("import"),
    EXPORT_BY_IMPTPL("exportbyimpttpl"),
    EXPORT_BY_EXPTPL("exportbyexpttpl"),
    NEW("new"),
    UPDATE("update"),
    DELETE("delete");

    private final String code;

    OprCategory(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static boolean isDelete(String importType) {
        return DELETE.code.equals(importType);
    }

    public static boolean isExportByExptpl(String category) {
        return EXPORT_BY_EXPTPL.code.equals(category);
    }
}
