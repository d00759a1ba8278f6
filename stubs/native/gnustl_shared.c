/*
 * STAND-IN: libgnustl_shared, the C++ runtime that StunClient loads before its SDK. The stand-in
 * SDK needs no runtime, so this library only has to be there.
 */
int gnustl_shared_present(void) {
    return 1;
}
