// Stand-in for the alert dialog library's animation choice.
package com.shashank.sony.fancydialoglib;

/** How the dialog enters the screen. */
public enum Animation {
    /**
     * Only POP exists here, while the library also offers SIDE and SLIDE.
     */
    POP
}
