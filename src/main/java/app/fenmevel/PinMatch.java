package app.fenmevel;

/**
 * One same-named mappable pin found by PinData.findMatches: the device index, the pin index in that
 * device, and the port the pin is on (-1 when unassigned).
 */
public class PinMatch
{
    public int deviceIndex;
    public int pinIndex;
    public int port;

    public void set(int deviceIndex, int pinIndex, int port)
    {
        this.deviceIndex = deviceIndex;
        this.pinIndex = pinIndex;
        this.port = port;
    }
}
