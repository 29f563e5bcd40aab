package com.dorlanor.tablebean;

/**
 * A downloaded landmark file (table row), found by version, adminId and objName.
 */
public class Landmark {
    private int version;
    private int adminId;
    private String objName;
    /** Where the downloaded file was saved. */
    private String nativeFilePath;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getNativeFilePath() {
        return nativeFilePath;
    }

    public void setNativeFilePath(String nativeFilePath) {
        this.nativeFilePath = nativeFilePath;
    }
}
