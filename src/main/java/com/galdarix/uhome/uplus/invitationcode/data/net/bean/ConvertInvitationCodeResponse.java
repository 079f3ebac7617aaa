package com.galdarix.uhome.uplus.invitationcode.data.net.bean;

import com.galdarix.uhome.upcloud.common.CommonResponse;

/**
 * Answer to the convert request; its retInfo is the message shown to the user.
 */
public class ConvertInvitationCodeResponse extends CommonResponse {
}
