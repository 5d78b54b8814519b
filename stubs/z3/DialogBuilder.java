// Stand-in for the options dialog library's builder: the texts and style of an options dialog.
package z3;

public class DialogBuilder {

    private String title;
    private String firstOption;
    private String cancelOption;
    private int style;

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setFirstOption(String firstOption) {
        this.firstOption = firstOption;
        return this;
    }

    public DialogBuilder setCancelOption(String cancelOption) {
        this.cancelOption = cancelOption;
        return this;
    }

    /** A dialog theme resource, or 0 for the default theme. */
    public DialogBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstOption() {
        return firstOption;
    }

    public String getCancelOption() {
        return cancelOption;
    }

    public int getStyle() {
        return style;
    }
}
