/*
 * Static factories that build family chat use cases. The two unread count use cases are built from
 * the given Context. SwitchUseCase is given a HomePageRepository as its HomePageDataSource.
 */
package com.galdarix.uhome.uplus.familychat;

import android.content.Context;

import com.galdarix.uhome.uplus.familychat.data.source.HomePageDataSource;
import com.galdarix.uhome.uplus.familychat.data.source.HomePageRepository;
import com.galdarix.uhome.uplus.familychat.domain.usecase.GetAllUnreadMessageCount;
import com.galdarix.uhome.uplus.familychat.domain.usecase.GetUnreadMessageCount;
import com.galdarix.uhome.uplus.familychat.domain.usecase.SwitchUseCase;

/**
 * 依赖注入
 */

public class FamilyChatInjection {

    public static GetUnreadMessageCount provideGetUnreadMessageCount(Context context) {
        return new GetUnreadMessageCount(context);
    }

    public static GetAllUnreadMessageCount provideGetAllUnreadMessageCount(Context context) {
        return new GetAllUnreadMessageCount(context);
    }

    public static SwitchUseCase provideSwitchUseCase() {
        // Each call creates a new repository, so SwitchUseCase objects from this factory never
        // share a data source instance.
        return new SwitchUseCase(createHomePageDataSource());
    }

    /**
     * 创建数据源
     */
    private static HomePageDataSource createHomePageDataSource() {
        return new HomePageRepository();
    }
}
