/* Stand-in for libcocos2dcpp, the Cocos2d-x engine and the game's C++ code: an empty library
 * that only has to load for chinafk's System.loadLibrary("cocos2dcpp"). */
int cocos2dcpp_stand_in;
