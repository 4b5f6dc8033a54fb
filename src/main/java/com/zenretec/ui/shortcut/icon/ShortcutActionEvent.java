package com.zenretec.ui.shortcut.icon;

/**
 * Event posted on EventBus when widget or shortcut creation is reported, naming the action and the
 * widget type.
 */
public class ShortcutActionEvent {
    public static final String ACTION_CREATED = "action_created";
    public String action;
    /**
     * Stays 0 unless setWidgetType is called.
     */
    private int widgetType;


    public ShortcutActionEvent(String action) {
        this.action = action;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }
}
