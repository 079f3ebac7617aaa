/*
 * Builds the family-circle use cases by hand, acting as a simple dependency-injection point. Each
 * provider calls provideFamilyCircleSource again, so every use case gets its own new
 * FamilyCircleRepository and no repository instance is shared. PublishPost is the only use case
 * that also receives a ResourceServerRepository. Changing the two base providers swaps the data
 * sources for every use case.
 */
package com.galdarix.uhome.uplus.circle;

import com.galdarix.uhome.uplus.circle.data.FamilyCircleRepository;
import com.galdarix.uhome.uplus.circle.data.ResourceServerRepository;
import com.galdarix.uhome.uplus.circle.domain.FamilyCircleDataSource;
import com.galdarix.uhome.uplus.circle.domain.usecase.DeleteCommentBy;
import com.galdarix.uhome.uplus.circle.domain.usecase.DeletePostBy;
import com.galdarix.uhome.uplus.circle.domain.usecase.GetPostDetail;
import com.galdarix.uhome.uplus.circle.domain.usecase.GetPostList;
import com.galdarix.uhome.uplus.circle.domain.usecase.PublishComment;
import com.galdarix.uhome.uplus.circle.domain.usecase.PublishLikeTo;
import com.galdarix.uhome.uplus.circle.domain.usecase.PublishPost;
import com.galdarix.uhome.uplus.circle.domain.usecase.SearchPostByKeyWord;

/**
 * 依赖注入
 */
public class FamilyCircleInjection {
    /**
     * The return type is the interface, so use cases depend on FamilyCircleDataSource rather than
     * on the concrete repository.
     */
    public static FamilyCircleDataSource provideFamilyCircleSource() {
        return new FamilyCircleRepository();
    }

    /**
     * This returns the concrete class; here only providePublishPost uses it.
     */
    public static ResourceServerRepository provideResourceServerSource() {
        return new ResourceServerRepository();
    }

    /**
     * Nothing is cached, so each call returns a fresh use case with a fresh repository.
     */
    public static GetPostList provideGetPostList() {
        return new GetPostList(provideFamilyCircleSource());
    }

    public static SearchPostByKeyWord provideSearchPostByKeyWord() {
        return new SearchPostByKeyWord(provideFamilyCircleSource());
    }

    public static DeletePostBy provideDeletePostById() {
        return new DeletePostBy(provideFamilyCircleSource());
    }

    public static PublishComment providePublishComment() {
        return new PublishComment(provideFamilyCircleSource());
    }

    public static DeleteCommentBy provideDeleteCommentBy() {
        return new DeleteCommentBy(provideFamilyCircleSource());
    }

    public static PublishLikeTo providePublishLikeTo() {
        return new PublishLikeTo(provideFamilyCircleSource());
    }

    public static PublishPost providePublishPost() {
        return new PublishPost(provideFamilyCircleSource(), provideResourceServerSource());
    }

    public static GetPostDetail provideGetPostDetail() {
        return new GetPostDetail(provideFamilyCircleSource());
    }
}
