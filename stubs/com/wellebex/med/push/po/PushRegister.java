/* Stand-in for the maker's push client (see client/SSLClient): who a push session belongs to. */
package com.wellebex.med.push.po;

public class PushRegister {
    private String userId;
    private String hospitalId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }
}
