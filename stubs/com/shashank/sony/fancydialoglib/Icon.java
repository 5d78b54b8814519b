// Stand-in for the alert dialog library's icon visibility choice.
package com.shashank.sony.fancydialoglib;

public enum Icon {
    Visible,
    Gone
}
