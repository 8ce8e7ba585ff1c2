// Stand-in for Material Dialogs 0.9.x (com.afollestad.material-dialogs:core): the button a dialog
// callback was called for.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
