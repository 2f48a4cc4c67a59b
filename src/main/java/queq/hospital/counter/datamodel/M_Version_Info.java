/*
 * A serializable holder for one version string, which starts as an empty string rather than null.
 */
package queq.hospital.counter.datamodel;

import java.io.Serializable;

/**
 * The app version the server offers (P_CurrentVersion.version_info).
 */
public class M_Version_Info implements Serializable {

    private String version = "";

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
