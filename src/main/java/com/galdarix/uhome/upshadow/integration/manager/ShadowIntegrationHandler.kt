/*
 * Lets the host receive user-experience exception reports by report name, reason and detail.
 */
package com.galdarix.uhome.upshadow.integration.manager

interface ShadowIntegrationHandler {
    /**
     * 上报用户体验
     *
     */
    fun onReportUserException(reportName: String, reasonName: String, exceptionDetail: String)
}
