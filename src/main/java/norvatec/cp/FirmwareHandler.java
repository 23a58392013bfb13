package norvatec.cp;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import norvatec.entity.CardClass;
import norvatec.entity.ChannelClass;
import norvatec.entity.DeviceClass;
import norvatec.entity.RAIDArraySet;
import norvatec.entity.VersionDriverClass;
import norvatec.entity.VersionRioClass;

// SKELETON: placeholder so the tree compiles; replaced by the real class.
public class FirmwareHandler {
  public static final int IOCTL_CMD_MINIPORT_ENABLE_SPARE = 1;
  public static final int IOCTL_CMD_RIO_ADD_MEMBER = 2;
  public static final int IOCTL_CMD_RIO_REMOVE_MEMBER = 3;
  public static final int IOCTL_CMD_RIO_CREATE_SPARE = 4;
  public static final int IOCTL_CMD_RIO_CREATE_ARRAY = 5;
  public static final int IOCTL_CMD_RIO_DELETE_ARRAY = 6;
  public static final int IOCTL_CMD_RIO_REBUILD_RATE = 7;
  public static final int IOCTL_CMD_MINIPORT_SET_DEVICE_MODE = 8;
  public static final int IOCTL_CMD_MINIPORT_CACHE_CONTROL = 9;
  public static final int WINRAID_K_UDMA_MODE0 = 1, WINRAID_K_UDMA_MODE1 = 2, WINRAID_K_UDMA_MODE2 = 4,
      WINRAID_K_UDMA_MODE3 = 8, WINRAID_K_UDMA_MODE4 = 16, WINRAID_K_UDMA_MODE5 = 32, WINRAID_K_UDMA_MODE6 = 64;
  public static final int WINRAID_K_MULTI_MODE0 = 1, WINRAID_K_MULTI_MODE1 = 2, WINRAID_K_MULTI_MODE2 = 4;
  public static FirmwareHandler getInstance() { return null; }
  public PropertyChangeListener GetListener() { return null; }
  public static String GetOSName() { return null; }
  public static int getCntrlsCount() { return 0; }
  public static void getDriverVersion(int index, VersionDriverClass v) {}
  public static void getCtrlrInfo(int index, CardClass card) {}
  public static void getChannelInfo(int index, ChannelClass[] channels) {}
  public static void getDeviceInfo(int index, DeviceClass[] devices) {}
  public static void getRioDriverVersion(int index, VersionRioClass v) {}
  public static ArrayList rioArrayInfo(int index) { return null; }
  public static void rioArrayIdentify(int index, int arrayIdx, RAIDArraySet set) {}
  public static void rioSpareInfo(CardClass card) {}
  public static String smtGetDeviceStatus(CardClass card, int devIdx) { return null; }
  public static String smtGetRioStatus(int cardIdx, byte arrayIdx) { return null; }
  public static void updateArraySet(int cardIdx, byte arrayIdx, int code) {}
  public static void updateCard(int cardIdx) {}
  public static ArrayList getEvents() { return null; }
  public static void ShowHelp() {}
}
