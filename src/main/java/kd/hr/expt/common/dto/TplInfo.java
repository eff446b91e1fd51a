/*
 * Serializable holder for the id and name of the template an export uses, passed to the progress
 * and password forms as their "tplInfo" parameter.
 */
package kd.hr.expt.common.dto;

import java.io.Serializable;

/**
 * 导出所用的模板
 */
public class TplInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long tplPkId;
    private String tplName;

    public Long getTplPkId() {
        return tplPkId;
    }

    public void setTplPkId(Long tplPkId) {
        this.tplPkId = tplPkId;
    }

    public String getTplName() {
        return tplName;
    }

    public void setTplName(String tplName) {
        this.tplName = tplName;
    }
}
