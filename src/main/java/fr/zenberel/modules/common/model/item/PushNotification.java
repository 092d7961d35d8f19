package fr.zenberel.modules.common.model.item;

/**
 * Item standing for a received push message: its id is the notification message id.
 */
public class PushNotification extends BaseItem {

    public PushNotification() {
    }

    public PushNotification(long id) {
        setId(id);
    }
}
