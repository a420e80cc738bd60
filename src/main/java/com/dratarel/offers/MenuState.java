/*
 * Declares three menu states: an initial state, a first and a second.
 */
package com.dratarel.offers;

enum MenuState
{
  MENU_STATE_INIT, MENU_STATE_FIRST, MENU_STATE_SECOND
}
