/*
 * Mutable request holder whose only field, switchType, stays null until assigned.
 */
package com.galdarix.uhome.uplus.binding.data.appserver.request

class SwicthRequest {
    var switchType: String? = null
}
