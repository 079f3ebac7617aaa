/*
 * Request body for fetching a scene's operation log, identified by family, scene and sequence ids.
 * Lombok generates accessors, chained setters that return this, a builder and an all-args
 * constructor; equality ignores the superclass.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.request;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = false)
@Accessors(chain = true)
@Builder
@AllArgsConstructor
public class GetSceneOperationLogRequest implements Serializable {
    private String familyId;
    private String sceneId;
    private String sequenceId;
}
