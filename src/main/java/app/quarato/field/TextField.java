package app.quarato.field;

/**
 * A text the presenter sets and the view reads.
 */
public class TextField implements TextSource {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }
}
