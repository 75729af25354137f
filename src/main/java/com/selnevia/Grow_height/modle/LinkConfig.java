/*
 * Builds baseUrl once, at class load, from three ProgramHelper string fields.
 */
package com.selnevia.Grow_height.modle;

public class LinkConfig {
    public static final String baseUrl = ProgramHelper.adsApiKeyPrefix + ProgramHelper.adsApiKeyMiddle + ProgramHelper.adsApiKeySuffix;
}
