/*
 * On/off state that callers read with isOn and set with setOn.
 */
package app.jobs2;

public interface Toggle {

    boolean isOn();

    void setOn(boolean on);

}
