/*
 * Holds a public list of privacy trace categories and nothing else.
 */
package com.zenretec.ui.privacytraces;

import com.app.core.PrivacyTraceCategory;

import java.util.List;

public class PrivacyTraceList {
    public List<PrivacyTraceCategory> privacyTracesData;
}
