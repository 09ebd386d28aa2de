package app.quarato.field;

/**
 * A switch the presenter sets and the view reads. It starts enabled and visible.
 */
public class BooleanField implements BooleanSource {
    private boolean enabled = true;
    private boolean visible = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
