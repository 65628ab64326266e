package app.network.sdk.core.common;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The device's SIM subscriptions, read by subscription id. Every getter may return null, meaning
 * the value is not available. Callers must null-check before unboxing the Integer or Boolean
 * results.
 */
public interface NetworkInfoReader {
    @Nullable
    Integer getActiveCount();

    /**
     * The id-based getters take the id of an active subscription, which is not checked here.
     */
    @Nullable
    String getCarrierName(int subscriptionId);

    @Nullable
    Integer getDataRoaming(int subscriptionId);

    /**
     * The network ids (MCC and MNC) of every active subscription.
     */
    @Nullable
    String getMccMncList();

    @Nullable
    Integer getId(int subscriptionId);

    @Nullable
    List<Integer> getSubscriptionIds();

    @Nullable
    Boolean isDataSim(int subscriptionId);

    @Nullable
    Integer getSlotIndex(int subscriptionId);

    @Nullable
    String getDisplayName(int subscriptionId);

    @Nullable
    String getNetworkId(int subscriptionId);

    @Nullable
    Integer getCardId(int subscriptionId);

    @Nullable
    Boolean isSmsSim(int subscriptionId);

    @Nullable
    Boolean isVoiceSim(int subscriptionId);

    @Nullable
    Boolean isEmbedded(int subscriptionId);

    @Nullable
    Boolean isDefaultSim(int subscriptionId);

    @Nullable
    Boolean isActive(int subscriptionId);
}
