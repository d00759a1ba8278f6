/*
 * STAND-IN: libSystemTransform, the container library that StreamConvert loads before its own.
 * The stand-in converter writes the stream as it comes, so this library only has to be there.
 */
int system_transform_present(void) {
    return 1;
}
