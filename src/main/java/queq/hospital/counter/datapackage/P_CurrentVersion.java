/*
 * Pairs whatever MReturn declares with one M_Version_Info that starts as a new instance, so the
 * getter returns non-null unless the setter is given null.
 */
package queq.hospital.counter.datapackage;

import queq.hospital.counter.datamodel.M_Version_Info;
import queq.hospital.counter.responsemodel.MReturn;

public class P_CurrentVersion extends MReturn  {

    private M_Version_Info version_info = new M_Version_Info();

    public M_Version_Info getVersion_info() {
        return version_info;
    }

    public void setVersion_info(M_Version_Info version_info) {
        this.version_info = version_info;
    }
}
