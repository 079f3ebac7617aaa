/*
 * Activated instance of a template for one family. It is Serializable because SceneTemplate,
 * itself Serializable, holds a list of these.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import java.io.Serializable;

public class SceneInstance implements Serializable {

    public String createTime;
    public String createrId;
    public String id;
    public int status;
    public String templateId;
    public String familyId;
}
