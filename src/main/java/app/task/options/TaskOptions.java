/*
 * Read-only task settings: retry, delay, limit and priority numbers, plus flags. The boxed Integer
 * and Boolean getters can return null, unlike the primitive ones.
 */
package app.task.options;

public interface TaskOptions {

    int getMaxRetries();
    int getDelayMillis();
    Integer getLimit();
    int getPriority();

    Boolean isRepeating();
    boolean isNetworkRequired();

    Boolean isExact();
    Boolean isPersisted();
    boolean isWindowed();
    Boolean isIdleRequired();
    Boolean isChargingRequired();

}
