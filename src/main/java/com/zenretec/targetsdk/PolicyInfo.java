/*
 * Serializable holder of public string fields for agreement and policy links and texts, with no
 * behavior; any field that is never set stays null.
 */
package com.zenretec.targetsdk;

import java.io.Serializable;

public class PolicyInfo implements Serializable {

    public String userAgreementLink;
    public String privacyPolicyLink;

    public String text;
    public String title;
    public String userAgreementText;
    public String privacyPolicyText;
    public String retentionText;
    public String teenagerText;
    public String supplementText;
    public String appNameHolder;
    public String replaceHolder;

}
