/*
 * Holds nine HUD layout values, each read from indexes 0 to 8 of Screen's layout array when the
 * interface is first initialised.
 */
package unnamed;

interface Metrics {

    int hudWidth = Screen.getInstance().getLayout()[0];
    int hudHeight = Screen.getInstance().getLayout()[1];
    int hudPadX = Screen.getInstance().getLayout()[2];
    int hudPadY = Screen.getInstance().getLayout()[3];
    int hudGap = Screen.getInstance().getLayout()[4];
    int hudIconW = Screen.getInstance().getLayout()[5];
    int hudIconH = Screen.getInstance().getLayout()[6];
    int hudTextX = Screen.getInstance().getLayout()[7];
    int hudTextY = Screen.getInstance().getLayout()[8];
}
