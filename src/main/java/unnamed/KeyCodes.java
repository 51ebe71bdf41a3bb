package unnamed;

// the device's key codes, as MicroEmulator's default device sends them
public interface KeyCodes {

    int UP = -1;
    int DOWN = -2;
    int LEFT = -3;
    int RIGHT = -4;
    int FIRE = -5;
    int SOFT_LEFT = -6;
    int SOFT_RIGHT = -7;
    int EXTRA_1 = -8;
    int EXTRA_2 = -9;
}
