/*
 * Carries two strings from a JSON reply, activation_code and employee_name, which Gson binds by
 * the snake_case keys in @SerializedName; either one stays null when its key is absent.
 */
package com.evvetor.portsishys.Models.resModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class lstGetDevice {
    @Expose
    @SerializedName("activation_code")
    private String activation_code = null;
    @Expose
    @SerializedName("employee_name")
    private String employee_name = null;

    public String getActivation_code() {
        return activation_code;
    }

    public void setActivation_code(String activation_code) {
        this.activation_code = activation_code;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }
}
