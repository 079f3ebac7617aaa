/*
 * Declares no fields, so a reply-to-invite carries no data through it.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import java.io.Serializable;

public class GroupReplyforinviteData implements Serializable {
}
