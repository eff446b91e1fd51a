/*
 * Resource keys whose ids are simply the constant names, e.g. "HRExportPlugin_1".
 */
package kd.hr.expt.common.enu;

/**
 * 导出的多语言资源标识
 */
public enum HiesExportRes {
    ExptTplSelectPlugin_5,
    HRExportPlugin_1,
    HRExportPlugin_2;

    public String resId() {
        return name();
    }
}
