package solid.ren.skinlibrary.attr.base;

/** Stand-in for Android-Skin-Loader (not served): one skinnable attribute of a view made in code. */
public class DynamicAttr {
    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
