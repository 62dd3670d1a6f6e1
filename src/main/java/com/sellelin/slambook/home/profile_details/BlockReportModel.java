package com.sellelin.slambook.home.profile_details;

/**
 * Answer of the report call. Its callers only wait for it, so it reads no fields.
 */
public class BlockReportModel {
}
