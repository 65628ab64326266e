package app.network.sdk.core.common;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Every getter may return null, meaning the value is not available. Callers must null-check before
 * unboxing the Integer or Boolean results.
 */
public interface NetworkInfoReader {
    @Nullable
    Integer getCount();

    /**
     * The index-based getters take an index that presumably lies below getCount(), which is not
     * checked here.
     */
    @Nullable
    String getLabel(int index);

    @Nullable
    Integer getDuration(int index);

    @Nullable
    String getTitle();

    @Nullable
    Integer getPriority(int index);

    @Nullable
    List<Integer> getItems();

    @Nullable
    Boolean isEnabled(int index);

    @Nullable
    Integer getWeight(int index);

    @Nullable
    String getHost(int index);

    @Nullable
    String getUrl(int index);

    @Nullable
    String getSummary(int index);

    @Nullable
    Integer getLimit(int index);

    @Nullable
    Boolean isVisible(int index);

    @Nullable
    Boolean isRequired(int index);

    @Nullable
    Boolean isLocked(int index);

    @Nullable
    Boolean isActive(int index);
}
