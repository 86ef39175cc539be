/*
 * Holds a bank code and name parsed from JSON, with undeclared properties skipped.
 */
package cn.melvarex.kxys.bean.mine;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BankBean {

    public String code;
    public String bank_name;
}
