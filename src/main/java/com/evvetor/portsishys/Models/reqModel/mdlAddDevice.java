/*
 * Request body built in one step from five Strings; Gson writes each under its @SerializedName
 * key, which here matches the field name exactly, for example admin_activation_code.
 */
package com.evvetor.portsishys.Models.reqModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class mdlAddDevice {
    /**
     * admin_activation_code and activation_code are separate keys with the same type, so swapping
     * the constructor's first two arguments goes unnoticed by the compiler.
     */
    @SerializedName("admin_activation_code")
    @Expose
    private String admin_activation_code;

    @SerializedName("activation_code")
    @Expose
    private String activation_code;

    @SerializedName("firma")
    @Expose
    private String firma;

    @SerializedName("employee_name")
    @Expose
    private String employee_name;

    @SerializedName("fis_ust")
    @Expose
    private String fis_ust;

    /**
     * Arguments follow field order: admin_activation_code, activation_code, firma, employee_name,
     * fis_ust. Nothing is validated or trimmed, and any field can be replaced through its setter
     * before serialization.
     */
    public mdlAddDevice(String admin_activation_code, String activation_code, String firma, String employee_name, String fis_ust) {
        this.admin_activation_code = admin_activation_code;
        this.activation_code = activation_code;
        this.firma = firma;
        this.employee_name = employee_name;
        this.fis_ust = fis_ust;
    }

    public String getAdmin_activation_code() {
        return admin_activation_code;
    }

    public void setAdmin_activation_code(String admin_activation_code) {
        this.admin_activation_code = admin_activation_code;
    }

    public String getActivation_code() {
        return activation_code;
    }

    public void setActivation_code(String activation_code) {
        this.activation_code = activation_code;
    }

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }

    public String getFis_ust() {
        return fis_ust;
    }

    public void setFis_ust(String fis_ust) {
        this.fis_ust = fis_ust;
    }
}
