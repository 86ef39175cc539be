/*
 * Holds a user's account money figures parsed from JSON; the amounts are doubles, and undeclared
 * properties are ignored.
 */
package cn.melvarex.kxys.bean.mine;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountBean {

    public String user_id;
    public double balance;
    public double total_earnings;
    public double can_carry;
    public double not_can_carry;
    public String updated_at;
    public String created_at;
}
