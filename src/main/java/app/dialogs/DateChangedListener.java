package app.dialogs;

/**
 * Keeps the owning MaintenanceDialog and is registered on its calendar view.
 */
public class DateChangedListener implements c.j.a.o_2 {
    public final MaintenanceDialog owner;

    public DateChangedListener(MaintenanceDialog owner) {
        this.owner = owner;
    }
}
