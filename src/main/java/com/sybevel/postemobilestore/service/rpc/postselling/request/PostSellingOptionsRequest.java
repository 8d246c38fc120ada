package com.sybevel.postemobilestore.service.rpc.postselling.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.session.UserSession;

/**
 * Request body of the post-selling options service.
 */
public class PostSellingOptionsRequest extends UserSession {

    @SerializedName("CategoryId")
    private Long categoryId;

    /** Not mapped to a service key; copied into the response's current index. */
    private Long subCategoryId;

    /**
     * Each request asks for at most 100 options starting at BeginIndex 1, and nothing here changes
     * it.
     */
    @SerializedName("PagingInfo")
    private PagingInfo pagingInfo = new PagingInfo(100L, 1L);

    public PostSellingOptionsRequest(Long categoryId, Long subCategoryId) {
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
    }

    /**
     * Must be non-null whenever the fetch succeeds, since fetchOptions unboxes it.
     */
    public Long getSubCategoryId() {
        return subCategoryId;
    }
}
