/*
 * Bridges the RaidDriver singleton and the entity objects. The static queries copy controller,
 * disk, set, spare, SMART and event data from the driver into entity objects or new lists. The
 * "FW" listener passes each request to HandleRequest, which picks the driver call by the request's
 * class. When that call succeeds, work on the Swing event thread rebuilds entity state from the
 * driver, updates disk-to-set associations and ObjectFactory, and sends Messenger.SetupUI codes
 * with entity tags. Each entity is compared with a freshly filled copy, so only the entities that
 * really differ are notified.
 */
package norvatec.cp;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import norvatec.entity.CardClass;
import norvatec.entity.ChannelClass;
import norvatec.entity.DeviceClass;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;
import norvatec.entity.RioArrayAssociateDevice;
import norvatec.entity.RioArrayBlockClass;
import norvatec.entity.RioArrayMemberClass;
import norvatec.entity.RioIdentifyClass;
import norvatec.entity.SiIEntity;
import norvatec.entity.VersionDriverClass;
import norvatec.entity.VersionRioClass;
import norvatec.mp.Messenger;
import norvatec.stub.Controller;
import norvatec.stub.Disk;
import norvatec.stub.DriverEvent;
import norvatec.stub.RaidDriver;
import norvatec.stub.RaidSet;

/**
 * The program's layer over the controller driver. The static queries fill the entities; the
 * listener sends the requests the entities pass on to the driver and then brings the entities
 * and the screen in line with it. Nothing here calls ObjectFactory while ObjectFactory builds the
 * computer.
 */
public class FirmwareHandler {
  // Request codes Messenger.SetupHardware dispatches on.
  public static final int IOCTL_CMD_MINIPORT_ENABLE_SPARE = 1;
  public static final int IOCTL_CMD_RIO_ADD_MEMBER = 2;
  public static final int IOCTL_CMD_RIO_REMOVE_MEMBER = 3;
  public static final int IOCTL_CMD_RIO_CREATE_SPARE = 4;
  public static final int IOCTL_CMD_RIO_CREATE_ARRAY = 5;
  public static final int IOCTL_CMD_RIO_DELETE_ARRAY = 6;
  public static final int IOCTL_CMD_RIO_REBUILD_RATE = 7;
  public static final int IOCTL_CMD_MINIPORT_SET_DEVICE_MODE = 8;
  public static final int IOCTL_CMD_MINIPORT_CACHE_CONTROL = 9;

  // IDENTIFY word 88 (Ultra DMA) and word 63 (multiword DMA): bit n stands for mode n.
  public static final int WINRAID_K_UDMA_MODE0 = 1 << 0, WINRAID_K_UDMA_MODE1 = 1 << 1, WINRAID_K_UDMA_MODE2 = 1 << 2,
      WINRAID_K_UDMA_MODE3 = 1 << 3, WINRAID_K_UDMA_MODE4 = 1 << 4, WINRAID_K_UDMA_MODE5 = 1 << 5,
      WINRAID_K_UDMA_MODE6 = 1 << 6;
  /**
   * For example, a word value of 0x07 has MODE0, MODE1 and MODE2 set.
   */
  public static final int WINRAID_K_MULTI_MODE0 = 1 << 0, WINRAID_K_MULTI_MODE1 = 1 << 1, WINRAID_K_MULTI_MODE2 = 1 << 2;

  // DeviceClass.Flags: disk present, and the kind of its current transfer mode.
  private static final int DEVICE_PRESENT = 0x01;
  /**
   * FillDevice sets at most one of these two bits. Neither is set for a mode below Disk.MDMA_BASE.
   */
  private static final int DEVICE_MDMA = 0x10;
  private static final int DEVICE_UDMA = 0x20;

  /**
   * Fetched once when the class loads and shared by all the static methods.
   */
  private static RaidDriver driver = RaidDriver.getInstance();
  private static FirmwareHandler theHandler = null;
  /**
   * Built on the first ShowHelp call and kept, so later calls show the same window.
   */
  private static JFrame HelpWindow = null;

  /**
   * Comparing through the constant means a null property name is ignored rather than throwing.
   */
  private PropertyChangeListener Listener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      if ("FW".equals(evt.getPropertyName()))
        HandleRequest(evt.getNewValue());
    }
  };

  private FirmwareHandler() {
  }

  public static FirmwareHandler getInstance() {
    if (theHandler == null)
      theHandler = new FirmwareHandler();
    return theHandler;
  }

  public PropertyChangeListener GetListener() {
    return Listener;
  }

  //////////////////////////////////////////////////////////////////////////
  ///////////////////////////////// queries ////////////////////////////////
  //////////////////////////////////////////////////////////////////////////

  public static String GetOSName() {
    return System.getProperty("os.name");
  }

  public static int getCntrlsCount() {
    return driver.ControllerCount();
  }

  public static void getDriverVersion(int index, VersionDriverClass v) {
    Controller c = driver.GetController(index);
    v.Major = c.driverMajor;
    v.Minor = c.driverMinor;
  }

  public static void getCtrlrInfo(int index, CardClass card) {
    Controller c = driver.GetController(index);
    card.ChipType = c.chipType;
    card.ChipRevision = c.chipRevision;
    card.DriverType = c.driverType;
    card.Status = c.status;
    card.IrqNumber = c.irq;
    card.PciBusNum = c.pciBus;
    card.PciDevNum = c.pciDevice;
    card.ChannelCount = c.channels;
    card.TargetsPerChannel = c.targetsPerChannel;
    card.FileVersion = c.driverFileVersion;
    card.ModifiedDate = c.driverDate;
  }

  /**
   * Flags bit t is set when target t of the channel holds a disk.
   */
  public static void getChannelInfo(int index, ChannelClass[] channels) {
    Controller c = driver.GetController(index);
    // Channel j covers device indexes j*T through j*T+T-1, where T is targetsPerChannel. For
    // example, with T = 2, a disk at index 3 sets bit 1 on channel 1.
    for (int j = 0; j < channels.length; j++) {
      channels[j].ControllerId = index;
      channels[j].ChannelSpeed = c.generation;
      channels[j].Flags = 0;
      for (int t = 0; t < c.targetsPerChannel; t++)
        if (driver.GetDisk(index, j * c.targetsPerChannel + t) != null)
          channels[j].Flags |= 1 << t;
    }
  }

  /**
   * Device i sits on channel i / TargetsPerChannel. An absent disk keeps ChannelSpeed 0, so its
   * channel leaves it out.
   */
  public static void getDeviceInfo(int index, DeviceClass[] devices) {
    Controller c = driver.GetController(index);
    for (int i = 0; i < devices.length; i++) {
      // For example, with two targets per channel, device 5 gets PathId 2 and TargetId 1.
      devices[i].PathId = (byte) (i / c.targetsPerChannel);
      devices[i].TargetId = (byte) (i % c.targetsPerChannel);
      Disk disk = driver.GetDisk(index, i);
      if (disk != null)
        FillDevice(devices[i], disk);
      else
        devices[i].ChannelSpeed = 0;
    }
  }

  public static void getRioDriverVersion(int index, VersionRioClass v) {
    Controller c = driver.GetController(index);
    v.Major = c.raidMajor;
    v.Minor = c.raidMinor;
    v.Flags = c.raidFlags;
  }

  /**
   * One new RAIDArraySet per set on the controller, in index order, with its block filled.
   */
  public static ArrayList rioArrayInfo(int index) {
    // A raw list whose entries are RAIDArraySet; each set is built for this controller index.
    ArrayList sets = new ArrayList();
    int count = driver.GetSetCount(index);
    for (int i = 0; i < count; i++) {
      RAIDArraySet set = new RAIDArraySet(index);
      FillBlock(set.getArrayBlock(), driver.GetSet(index, i));
      sets.add(set);
    }
    return sets;
  }

  public static void rioArrayIdentify(int index, int arrayIdx, RAIDArraySet set) {
    // arrayIdx picks the driver's set and is also stored as the identify index.
    FillIdentify(set.getIdentify(), arrayIdx, driver.GetSet(index, arrayIdx));
  }

  public static void rioSpareInfo(CardClass card) {
    int[] spares = driver.GetSpares(card.getCardIndex());
    // No spares are passed as null, not as an empty array, so readers of the spare list must check
    // for null.
    card.setSpareDev(spares.length, spares.length == 0 ? null : spares);
  }

  public static String smtGetDeviceStatus(CardClass card, int devIdx) {
    return driver.DiskSmartStatus(card.getCardIndex(), devIdx);
  }

  public static String smtGetRioStatus(int cardIdx, byte arrayIdx) {
    return driver.SetSmartStatus(cardIdx, arrayIdx);
  }

  /**
   * The controller events queued since the last call.
   */
  public static ArrayList getEvents() {
    DriverEvent[] list = driver.TakeEvents();
    ArrayList events = new ArrayList();
    for (int i = 0; i < list.length; i++) {
      EventStructure e = new EventStructure();
      e.SeqNumber = list[i].seqNumber;
      e.ControllerId = list[i].controller;
      e.Severity = list[i].severity;
      e.Time = list[i].time;
      e.Description = list[i].text;
      events.add(e);
    }
    return events;
  }

  //////////////////////////////////////////////////////////////////////////
  ///////////////////////////////// refresh ////////////////////////////////
  //////////////////////////////////////////////////////////////////////////

  /**
   * Re-reads one set from the driver and sends code to what changed (MemberMonitor).
   */
  public static void updateArraySet(final int cardIdx, final byte arrayIdx, final int code) {
    // InLine blocks until the work is done, so callers see the updated entities when this returns.
    InLine(new Runnable() {
      public void run() {
        CardClass card = FindCard(cardIdx);
        RAIDArraySet set = card == null ? null : card.GetRAIDSet(arrayIdx);
        // Returns early if the card is unknown, the card has no set at that index, or the driver
        // no longer has a set at that index.
        if (set == null || arrayIdx >= driver.GetSetCount(cardIdx))
          return;
        Vector changed = new Vector();
        SyncSet(card, set, arrayIdx, changed);
        // The caller's code is sent for each changed entity; the other refresh paths always send
        // 2.
        Notify(code, changed);
      }
    });
  }

  /**
   * Re-reads the card's disks and spares from the driver and updates what changed.
   */
  public static void updateCard(final int cardIdx) {
    InLine(new Runnable() {
      public void run() {
        CardClass card = FindCard(cardIdx);
        if (card == null)
          return;
        Vector changed = new Vector();
        SyncDevices(card, changed);
        // Code 2 is the same one the request-driven refreshes send.
        Notify(2, changed);
      }
    });
  }

  //////////////////////////////////////////////////////////////////////////
  ///////////////////////////////// requests ///////////////////////////////
  //////////////////////////////////////////////////////////////////////////

  /**
   * Sends the request to the driver on the caller's thread; what follows runs on the event
   * thread and has finished when this returns.
   */
  void HandleRequest(Object request) {
    if (request instanceof RioCreateRaidArrayClass) {
      final RioCreateRaidArrayClass r = (RioCreateRaidArrayClass) request;
      // Copies the first numMembers entries of memberList, so memberList must hold at least that
      // many.
      int[] devs = new int[r.numMembers];
      for (int i = 0; i < devs.length; i++)
        devs[i] = r.memberList[i];
      // A negative index means the driver did not create the set; nothing in the entities or the
      // screen changes then.
      final int index = driver.CreateSet(r.cardIdx, r.raidType, r.stripeSize, r.controlParam == 3, devs);
      if (index >= 0)
        InLine(new Runnable() {
          public void run() {
            ArrayCreated(r.cardIdx, index);
          }
        });
      return;
    }
    if (request instanceof RioDeleteArrayClass) {
      final RioDeleteArrayClass r = (RioDeleteArrayClass) request;
      // When the driver refuses the delete, the set stays in every entity and list.
      if (driver.DeleteSet(r.cardIdx, r.arrayIdx))
        InLine(new Runnable() {
          public void run() {
            ArrayDeleted(r.cardIdx, r.arrayIdx);
          }
        });
      return;
    }

    // Final so the refresh closure below can read it.
    final int cardIdx;
    boolean done;
    if (request instanceof RioAddMemberClass) {
      RioAddMemberClass r = (RioAddMemberClass) request;
      cardIdx = r.cardIdx;
      done = driver.AddMember(r.cardIdx, r.arrayIdx, r.devIdx);
    } else if (request instanceof RioRemoveMemberClass) {
      RioRemoveMemberClass r = (RioRemoveMemberClass) request;
      cardIdx = r.cardIdx;
      done = driver.RemoveMember(r.cardIdx, r.arrayIdx, r.memIdx);
    } else if (request instanceof RioAddSpareDriveClass) {
      RioAddSpareDriveClass r = (RioAddSpareDriveClass) request;
      cardIdx = r.cardIdx;
      done = driver.AddSpare(r.cardIdx, r.devIdx);
    } else if (request instanceof RioDelSpareDriveClass) {
      RioDelSpareDriveClass r = (RioDelSpareDriveClass) request;
      cardIdx = r.cardIdx;
      done = driver.DeleteSpare(r.cardIdx, r.devIdx);
    } else if (request instanceof RioEnableSpareClass) {
      RioEnableSpareClass r = (RioEnableSpareClass) request;
      // This request class names its controller field differently, but it plays the same role as
      // cardIdx.
      cardIdx = r.ctrllerIdx;
      done = driver.SetHotSpare(r.ctrllerIdx, r.arrayIdx, r.enableDisable != 0);
    } else if (request instanceof RioRebuildRate) {
      RioRebuildRate r = (RioRebuildRate) request;
      cardIdx = r.cardIdx;
      done = driver.SetRebuildRate(r.cardIdx, r.arrayIdx, r.rate);
    } else if (request instanceof SetTransferMode) {
      SetTransferMode r = (SetTransferMode) request;
      cardIdx = r.cardIdx;
      done = driver.SetTransferMode(r.cardIdx, r.devIdx, r.mode);
    } else if (request instanceof CacheControl) {
      CacheControl r = (CacheControl) request;
      cardIdx = r.cardIdx;
      // Any nonzero CacheFlags turns write caching on.
      done = driver.SetWriteCache(r.cardIdx, r.DeviceIndex, r.CacheFlags != 0);
    } else {
      // Request types not listed here reach no driver call and no refresh.
      return;
    }
    // A single change can touch sets, members and spares together, so the whole card is synced
    // rather than one entity.
    if (done)
      InLine(new Runnable() {
        public void run() {
          CardClass card = FindCard(cardIdx);
          if (card != null)
            SyncCard(card);
        }
      });
  }

  /**
   * The new set joins ObjectFactory, its card at its index and the association of its disks;
   * then the card's tree node and panels add it and its disks change their icons.
   */
  static void ArrayCreated(int cardIdx, int index) {
    // The card must exist, and index must be the driver's index for the new set; the set goes into
    // the card at that same position.
    CardClass card = FindCard(cardIdx);
    RAIDArraySet set = new RAIDArraySet(cardIdx);
    FillBlock(set.getArrayBlock(), driver.GetSet(cardIdx, index));
    FillIdentify(set.getIdentify(), index, driver.GetSet(cardIdx, index));
    ObjectFactory.AddArraySet(set);
    card.AddRAIDSetOnCard(index, set);

    Vector changed = new Vector();
    RioArrayAssociateDevice associate = RioArrayAssociateDevice.getInstance();
    // The members are read from the block just filled, so they match the driver's new set.
    RioArrayMemberClass[] members = set.getArrayBlock().members;
    for (int i = 0; i < members.length; i++) {
      DeviceClass dev = FindDevice(card, members[i].DevIdx);
      associate.AddAssociation(set, dev);
      changed.add(dev);
    }
    ObjectFactory.GetMessenger().SetupUI(1, new Object[] {new Long(card.GetTag()), set});
    // The card is added after its disks so the card is notified last.
    changed.add(card);
    Notify(2, changed);
  }

  /**
   * The set leaves its card first, so the Sets page the tree selects next no longer lists it. Its
   * tree node and panel go while ObjectFactory still finds it; then it leaves the associations
   * and ObjectFactory, and the sets after it take their new indexes.
   */
  static void ArrayDeleted(int cardIdx, int index) {
    CardClass card = FindCard(cardIdx);
    // The set is looked up by index before the removal shifts the card's list.
    RAIDArraySet set = card.GetRAIDSet(index);
    RioArrayAssociateDevice associate = RioArrayAssociateDevice.getInstance();
    // The member disks are captured before their associations are removed, so they can still be
    // notified afterwards.
    DeviceClass[] devs = associate.QueryDevice(set);

    card.RemoveRAIDArraySetOnCard(set);
    ObjectFactory.GetMessenger().SetupUI(3, new Object[] {new Long(set.GetTag())});
    if (devs != null)
      for (int i = 0; i < devs.length; i++)
        associate.RemoveAssociation(devs[i]);
    ObjectFactory.RemoveEntity(set);

    Vector changed = new Vector();
    // The remaining sets are re-synced at their new positions. For example, deleting set 1 of
    // three moves the old set 2 to index 1. SyncSet then fills it from the driver's set 1, its
    // identify index changes from 2 to 1, and it is notified.
    ArrayList sets = card.GetRAIDSet();
    for (int i = 0; i < sets.size(); i++)
      SyncSet(card, (RAIDArraySet) sets.get(i), i, changed);
    // Former members are added unless SyncSet has already added them, so no entity gets two
    // notices.
    if (devs != null)
      for (int i = 0; i < devs.length; i++)
        if (!changed.contains(devs[i]))
          changed.add(devs[i]);
    changed.add(card);
    Notify(2, changed);
  }

  /**
   * Runs after every request that changes a single card. Each set is synced by its position in the
   * card's list, which must match the driver's set index; disks and spares are synced last.
   */
  static void SyncCard(CardClass card) {
    Vector changed = new Vector();
    ArrayList sets = card.GetRAIDSet();
    for (int i = 0; i < sets.size(); i++)
      SyncSet(card, (RAIDArraySet) sets.get(i), i, changed);
    SyncDevices(card, changed);
    Notify(2, changed);
  }

  /**
   * Assigns the driver's set at index into set when it differs and adds the set, and each disk
   * that joined or left it, to changed.
   */
  static void SyncSet(CardClass card, RAIDArraySet set, int index, Vector changed) {
    int cardIdx = card.getCardIndex();
    // A fresh copy is built from the driver and compared with equals. When they are equal, nothing
    // is assigned, re-associated or notified.
    RaidSet info = driver.GetSet(cardIdx, index);
    RAIDArraySet fresh = new RAIDArraySet(cardIdx);
    FillBlock(fresh.getArrayBlock(), info);
    FillIdentify(fresh.getIdentify(), index, info);
    if (set.equals(fresh))
      return;

    RioArrayAssociateDevice associate = RioArrayAssociateDevice.getInstance();
    // The old members are captured before assign replaces the block, because afterwards members
    // holds only the new ones.
    DeviceClass[] before = associate.QueryDevice(set);
    set.assign(fresh);
    RioArrayMemberClass[] members = set.getArrayBlock().members;
    if (before != null)
      for (int i = 0; i < before.length; i++) {
        boolean member = false;
        // A former disk stays associated if any new member has its DeviceIndex.
        for (int k = 0; k < members.length; k++)
          member |= members[k].DevIdx == before[i].DeviceIndex;
        if (!member) {
          associate.RemoveAssociation(before[i]);
          changed.add(before[i]);
        }
      }
    for (int k = 0; k < members.length; k++) {
      DeviceClass dev = FindDevice(card, members[k].DevIdx);
      // Only disks not already associated with this set are added and notified; a disk missing
      // from the card is skipped.
      if (dev != null && associate.QueryArray(dev) != set) {
        associate.AddAssociation(set, dev);
        changed.add(dev);
      }
    }
    // The set itself is notified once whenever its data differed.
    changed.add(set);
  }

  /**
   * Refills the card's spares and its disks from the driver and adds the disks that changed.
   */
  static void SyncDevices(CardClass card, Vector changed) {
    int cardIdx = card.getCardIndex();
    // rioSpareInfo runs first, so getSpareDevIndex returns the driver's current list, or null when
    // there are no spares.
    rioSpareInfo(card);
    int[] spares = card.getSpareDevIndex();
    ArrayList devs = card.GetDevices();
    for (int i = 0; i < devs.size(); i++) {
      DeviceClass dev = (DeviceClass) devs.get(i);
      Disk disk = driver.GetDisk(cardIdx, dev.DeviceIndex);
      boolean spare = false;
      for (int s = 0; spares != null && s < spares.length; s++)
        spare |= spares[s] == dev.DeviceIndex;
      // A change in the spare flag alone is enough to notify both the disk and its card, and the
      // card is added only once.
      boolean differs = spare != dev.IsSpareEnable;
      // The card's panels list its spares.
      if (differs && !changed.contains(card))
        changed.add(card);
      dev.IsSpareEnable = spare;
      // A disk the driver no longer reports keeps its old data; only its spare flag is updated.
      if (disk != null)
        differs |= FillDevice(dev, disk);
      // The contains check avoids a second notice when SyncSet has already added this disk in the
      // same pass.
      if (differs && !changed.contains(dev))
        changed.add(dev);
    }
  }

  /**
   * Sends code for each entity, on the event thread.
   */
  static void Notify(int code, Vector entities) {
    // One SetupUI call is made per entity, each carrying only that entity's tag.
    Messenger messenger = ObjectFactory.GetMessenger();
    for (int i = 0; i < entities.size(); i++)
      messenger.SetupUI(code, new Object[] {new Long(((SiIEntity) entities.get(i)).GetTag())});
  }

  /**
   * Runs on the event thread: directly when already there, else waiting for it.
   */
  static void InLine(Runnable work) {
    // Runs the work directly when already on the event thread, because invokeAndWait throws an
    // Error if called from that thread.
    if (EventQueue.isDispatchThread()) {
      work.run();
      return;
    }
    try {
      EventQueue.invokeAndWait(work);
    } catch (InterruptedException e) {
      // Restores the interrupt flag. The work may not have run, and the caller is not told.
      Thread.currentThread().interrupt();
    } catch (java.lang.reflect.InvocationTargetException e) {
      // An exception thrown by the work is printed, and the caller carries on as if the work had
      // finished.
      e.getCause().printStackTrace();
    }
  }

  static CardClass FindCard(int cardIdx) {
    // A linear search by card index; it returns null when no card matches.
    ArrayList cards = ObjectFactory.QueryComputer().GetCards();
    for (int i = 0; i < cards.size(); i++)
      if (((CardClass) cards.get(i)).getCardIndex() == cardIdx)
        return (CardClass) cards.get(i);
    return null;
  }

  /**
   * Matches on DeviceIndex, not on the disk's position in the card's list, and returns null when
   * no disk matches.
   */
  static DeviceClass FindDevice(CardClass card, int devIdx) {
    ArrayList devs = card.GetDevices();
    for (int i = 0; i < devs.size(); i++)
      if (((DeviceClass) devs.get(i)).DeviceIndex == devIdx)
        return (DeviceClass) devs.get(i);
    return null;
  }

  //////////////////////////////////////////////////////////////////////////
  ///////////////////////////////// filling ////////////////////////////////
  //////////////////////////////////////////////////////////////////////////

  /**
   * Writes the disk into dev and tells whether anything differed.
   */
  static boolean FillDevice(DeviceClass dev, Disk disk) {
    int mode = disk.CurrentMode();
    int flags = DEVICE_PRESENT;
    int xfer = mode;
    // The higher base is checked first, so any mode at or above UDMA_BASE counts as Ultra DMA. For
    // example, UDMA_BASE+5 gives Flags 0x21 and XferMode 5.
    if (mode >= Disk.UDMA_BASE) {
      flags |= DEVICE_UDMA;
      xfer = mode - Disk.UDMA_BASE;
    } else if (mode >= Disk.MDMA_BASE) {
      flags |= DEVICE_MDMA;
      xfer = mode - Disk.MDMA_BASE;
    }
    int[] identify = disk.Identify();
    int ata = 0;
    // The ATA version is the highest set bit among bits 14 down to 1 of word 80; bit 0 is ignored,
    // and no set bit gives 0. For example, 0x007E gives 6.
    for (int v = 14; v > 0 && ata == 0; v--)
      if ((identify[80] & (1 << v)) != 0)
        ata = v;

    // Only these fields and the identify words are compared before they are overwritten.
    // XferModeLimit, MaxIntXferSize, PathId and TargetId are written without being compared.
    boolean differs = dev.Flags != flags || dev.XferMode != (byte) xfer || dev.ChannelSpeed != disk.generation
        || dev.verATA != ata;
    // Both the driver's identify array and IdentifyData must hold at least 256 words.
    for (int i = 0; i < 256; i++)
      differs |= dev.IdentifyData[i] != identify[i];

    dev.Flags = flags;
    dev.XferMode = (byte) xfer;
    dev.XferModeLimit = (short) disk.MaxMode();
    dev.MaxIntXferSize = disk.BytesPerInterrupt();
    dev.PathId = (byte) disk.channel;
    dev.TargetId = (byte) disk.target;
    dev.ChannelSpeed = disk.generation;
    dev.verATA = ata;
    System.arraycopy(identify, 0, dev.IdentifyData, 0, 256);
    return differs;
  }

  static void FillBlock(RioArrayBlockClass block, RaidSet info) {
    block.arrayType = (byte) info.type;
    block.arrayState = (short) info.state;
    block.arrayLoc = (byte) info.location;
    block.stripeSize = info.stripeSize;
    block.flags = (short) info.flags;
    // The member count is stored as a byte.
    block.numMembers = (byte) info.members.length;
    block.members = new RioArrayMemberClass[info.members.length];
    for (int i = 0; i < info.members.length; i++) {
      RioArrayMemberClass m = new RioArrayMemberClass(block);
      m.memIdx = (byte) info.members[i].memIdx;
      m.DevIdx = info.members[i].devIdx;
      m.mbrState = (short) info.members[i].state;
      // Each member gets the set's single rebuild rate.
      m.RebuildRate = info.rate;
      m.Percent = (int) info.members[i].percent;
      block.members[i] = m;
    }
  }

  static void FillIdentify(RioIdentifyClass identify, int index, RaidSet info) {
    identify.arrayIdx = (byte) index;
    // The same flags are kept as the low 8 bits here and the low 16 bits in the block.
    identify.arrayFlags = (byte) info.flags;
    System.arraycopy(info.identify, 0, identify.IdentifyData, 0, 256);
  }

  //////////////////////////////////////////////////////////////////////////
  /////////////////////////////////// help /////////////////////////////////
  //////////////////////////////////////////////////////////////////////////

  /**
   * Shows the help page in its own window, the same window each time.
   */
  public static void ShowHelp() {
    // The page is loaded only once. If loading fails, the window is still built with an empty
    // page.
    if (HelpWindow == null) {
      JEditorPane page = new JEditorPane();
      page.setEditable(false);
      try {
        // The path is resolved from the root of the classpath.
        page.setPage(FirmwareHandler.class.getResource("/norvatec/help/help.html"));
      } catch (IOException e) {
        System.err.println("Help page not found: " + e.getMessage());
      }
      HelpWindow = new JFrame(ObjectFactory.getString("HELP_WINDOW_TITLE"));
      HelpWindow.getContentPane().add(new JScrollPane(page));
      HelpWindow.setSize(640, 560);
      HelpWindow.setLocationRelativeTo(null);
      // Usable while the modal wizard that opened it is still shown.
      HelpWindow.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    }
    HelpWindow.setVisible(true);
    // toFront brings the window forward when it is already open behind other windows.
    HelpWindow.toFront();
  }
}
