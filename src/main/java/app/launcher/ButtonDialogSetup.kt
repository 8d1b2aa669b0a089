/*
 * Sets a toggle dialog's title, message and single okay button from string resources.
 */
package app.launcher

import dralalio.launcher.R

fun ButtonDialogSetup(builder: ToggleDialog.Builder) {
  builder.setTitleRes(R.string.niagara_button_configure_title)
  builder.setMessageRes(R.string.niagara_button_configure_summary)
  builder.setButtons(R.string.button_okay)
}
