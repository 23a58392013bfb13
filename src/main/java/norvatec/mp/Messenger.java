/*
 * Turns UI requests into work for the entity layer through one shared instance. Email and
 * HandleEvent pass mail and event requests to the mail and event entities, and SetupUI forwards a
 * UI code to the entity found by its tag. SetupHardware decodes an opcode plus a loosely typed
 * parameter array into a filled firmware request object. Each hardware helper copies controller,
 * array and device indexes from the entities into that request and hands it to the owning entity's
 * SetFWContent, so callers must pass params in exactly the positions and boxed types each branch
 * casts.
 */
package norvatec.mp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import norvatec.cp.CacheControl;
import norvatec.cp.EventStructure;
import norvatec.cp.FirmwareHandler;
import norvatec.cp.RioAddMemberClass;
import norvatec.cp.RioAddSpareDriveClass;
import norvatec.cp.RioCreateRaidArrayClass;
import norvatec.cp.RioDelSpareDriveClass;
import norvatec.cp.RioDeleteArrayClass;
import norvatec.cp.RioEnableSpareClass;
import norvatec.cp.RioRebuildRate;
import norvatec.cp.RioRemoveMemberClass;
import norvatec.cp.SetTransferMode;
import norvatec.entity.CardClass;
import norvatec.entity.DeviceClass;
import norvatec.entity.EventEntity;
import norvatec.entity.MailEntity;
import norvatec.entity.ObjectFactory;
import norvatec.entity.RAIDArraySet;
import norvatec.entity.SiIEntity;

public class Messenger {
  
  private static  Messenger theMessenger = null;
  
  private Messenger(){}
  
  /**
   * The instance is created on the first call and reused afterwards; the private constructor makes
   * this the only way to obtain one.
   */
  public static Messenger getInstance(){
    if (theMessenger == null)
      theMessenger = new Messenger();
    return theMessenger;
  }

  public void Email(int Operation, Object Data, String[] EmailSetting){
    MailEntity mail = ObjectFactory.GetMailEntity();
    // Any operation other than SETTING is treated as a send, with Data cast to the message String.
    if (Operation == EmailCommand.SETTING) mail.UISet();
    else mail.UISend(EmailSetting, (String)Data);
  }

  public void HandleEvent(int Operation, Object Data){
    
    EventEntity event = ObjectFactory.GetEventEntity();
    EventCommand command = new EventCommand(Operation);
    Object[] ParamList;
    
    // The shape of Data depends on the opcode: an EventStructure, a Hashtable, an Object[] of
    // {file name, Hashtable} or {file name, String}, or an Integer delay. Other opcodes such as
    // EXIT reach the entity with only the opcode set.
    if(Operation == EventCommand.SENDNOTIFICATION)
      command.SetContent((EventStructure)Data);
    else if(Operation == EventCommand.PUTSETTING) command.PutSetting((Hashtable)Data);
    else if(Operation == EventCommand.SAVESETTING){
      ParamList = (Object[])Data;
      command.SetFileName((String)ParamList[0]);
      command.PutSetting((Hashtable)ParamList[1]);
    }else if(Operation == EventCommand.SETDELAY){
      command.SetDelay(((Integer)Data).intValue());
    }else if(Operation == EventCommand.SAVECONFIG){
      ParamList = (Object[])Data;
      command.SetFileName((String)ParamList[0]);
      command.SetData((String)ParamList[1]);
    }
    
    event.HandleEvent(command);
  }

  public void SetupUI(int code, Object[] params){
    // params[0] must be a boxed Long tag. Only code 1 forwards params[1]; every other code passes
    // null.
    long tag = ((Long)params[0]).longValue();
    SiIEntity entity = ObjectFactory.QueryEntity(tag);
    if(code == 1) entity.SetUIContent(code, params[1]);
    else entity.SetUIContent(code, null);
  }

  public void SetupHardware(int code, Object[] params){
    long tag;
    // Each branch casts params by position, so a wrong boxed type throws ClassCastException before
    // anything reaches firmware.
    if(code == FirmwareHandler.IOCTL_CMD_MINIPORT_ENABLE_SPARE){
      tag = ((Long)params[0]).longValue();
      RAIDArraySet array = (RAIDArraySet)ObjectFactory.QueryEntity(tag);
      RioEnableSpareClass spare = new RioEnableSpareClass();
      spare.arrayIdx = array.getIdentify().arrayIdx;
      spare.ctrllerIdx = (byte) array.getControllerIdx();
      spare.enableDisable = ((Byte)params[1]).byteValue();
      array.SetFWContent(spare);
    }else if(code == FirmwareHandler.IOCTL_CMD_RIO_ADD_MEMBER){
      // Accepts either two Long tags, which are resolved through ObjectFactory, or the
      // RAIDArraySet and DeviceClass themselves. Any other first element does nothing.
      if(params[0] instanceof Long){
        tag = ((Long)params[0]).longValue();
        long devtag = ((Long)params[1]).longValue();
        DeviceClass dev = (DeviceClass)ObjectFactory.QueryEntity(devtag);
        RAIDArraySet array = (RAIDArraySet)ObjectFactory.QueryEntity(tag);
        AddNewMember(array, dev);
      }else if(params[0] instanceof RAIDArraySet) AddNewMember(((RAIDArraySet)params[0]), (DeviceClass)params[1]);
    }else if(code == FirmwareHandler.IOCTL_CMD_RIO_REMOVE_MEMBER){
      tag = ((Long)params[0]).longValue();
      RAIDArraySet array = (RAIDArraySet)ObjectFactory.QueryEntity(tag);
      RioRemoveMemberClass rm = new RioRemoveMemberClass();
      rm.arrayIdx = array.getIdentify().arrayIdx;
      rm.cardIdx = array.getControllerIdx();
      // params[1] supplies memIdx as a Byte; the array index and the controller index come from
      // the entity.
      rm.memIdx = ((Byte)params[1]).byteValue();
      array.SetFWContent(rm);
    }else if(code == FirmwareHandler.IOCTL_CMD_RIO_CREATE_SPARE){
      CreateSpareDrivers((ArrayList)params[0], (ArrayList)params[1]);
    }else if(code == FirmwareHandler.IOCTL_CMD_RIO_CREATE_ARRAY){
      int type = ((Integer)params[0]).intValue();
      // The caller's type maps to the firmware raidType: 0 gives 1 (one device list plus a stripe
      // size), 1 and 2 both give 2 (two devices, differing only in controlParam), and 3 gives 3
      // (two device lists). Unknown types are ignored.
      switch(type){
        case 0:
          CreateRio0((Vector)params[1], ((Integer)params[2]).intValue());
          break;
        case 1:
          CreateRio1Dup((DeviceClass)params[1], (DeviceClass)params[2]);
          break;
        case 2:
          CreateRio1NoDup((DeviceClass)params[1], (DeviceClass)params[2]);
          break;
        case 3:
          CreateRio10((Vector)params[1], (Vector)params[2], ((Integer)params[3]).intValue());
          break;
      }
    }else if(code == FirmwareHandler.IOCTL_CMD_RIO_DELETE_ARRAY){
      int type = ((Integer)params[0]).intValue();
      // All three delete helpers build the same request. The type only selects which one runs, and
      // any other value does nothing.
      if(type == 0) DeleteRio0((RAIDArraySet)params[1]);
      else if(type == 1) DeleteRio1((RAIDArraySet)params[1]);
      else if(type == 2) DeleteRio10((RAIDArraySet)params[1]);
    }else if(code == FirmwareHandler.IOCTL_CMD_RIO_REBUILD_RATE){
      // The order is reversed here: the rate Byte is params[0] and the array is params[1].
      RebuiltRate((RAIDArraySet)params[1], ((Byte)params[0]).byteValue());
    }else if(code == FirmwareHandler.IOCTL_CMD_MINIPORT_SET_DEVICE_MODE){
      SetTransferMode(((Long)params[0]).longValue(), ((Integer)params[1]).intValue());
    }else if(code == FirmwareHandler.IOCTL_CMD_MINIPORT_CACHE_CONTROL){
      DeviceClass d = (DeviceClass)ObjectFactory.QueryEntity(((Long)params[0]).longValue());
      // A tag that resolves to nothing is skipped without a request.
      if(d != null) ControlCache(d, ((Byte)params[1]).byteValue());
    }
  }

  private void ControlCache(DeviceClass device, byte CacheFlags){
    CacheControl c = new CacheControl();
    c.CacheFlags = CacheFlags;
    c.PathId = device.PathId;
    c.TargetId = device.TargetId;
    // The same byte fills both CacheFlags and ReadCache. DevName joins the disk name and the
    // firmware version with a '?'.
    c.ReadCache = CacheFlags;
    c.cardIdx = device.card.getCardIndex();
    c.DevName = device.GetDiskName() + "?" + device.GetFirmwareVer();
    c.DeviceIndex = device.DeviceIndex;
    device.SetFWContent(c);
  }

  private void CreateSpareDrivers(ArrayList selected, ArrayList deselected){
    DeviceClass d;
    // The card comes from the first selected device, or from the first deselected one when nothing
    // is selected, and every request carries that card's AdapterId. Two empty lists return without
    // sending anything.
    if(selected.size() > 0) d = (DeviceClass)selected.get(0);
    else if(deselected.size() > 0) d = (DeviceClass)deselected.get(0);
    else return;
    CardClass card = d.card;
    // The spare indexes are read once before any request goes out, so both loops test against the
    // state at entry.
    int[] spares = card.getSpareDevIndex();
    for(int i = 0; i < selected.size(); ++i){
      DeviceClass d1 = (DeviceClass)selected.get(i);
      // Devices that are already spares are skipped, so selecting an existing spare sends nothing.
      if(isSpare(d1.DeviceIndex, spares)){
        continue;
      }else{
        RioAddSpareDriveClass spare = new RioAddSpareDriveClass();
        spare.cardIdx = card.AdapterId;
        spare.devIdx = d1.DeviceIndex;
        spare.PathId = d1.PathId;
        spare.TargetId = d1.TargetId;
        d1.SetFWContent(spare);
      }
    }
    for(int j = 0; j < deselected.size(); ++j){
      DeviceClass d2 = (DeviceClass)deselected.get(j);
      // Only current spares get a delete request; deselecting a non-spare sends nothing.
      if(isSpare(d2.DeviceIndex, spares)){
        RioDelSpareDriveClass spare = new RioDelSpareDriveClass();
        spare.cardIdx = card.AdapterId;
        spare.devIdx = d2.DeviceIndex;
        d2.SetFWContent(spare);
      }else continue;
    }
  }

  private boolean isSpare(int index, int[] spares){
    // A null spare list means no device counts as a spare.
    if(spares != null)
    for(int j = 0; j < spares.length; ++j){
      if(index == spares[j]) return true;
    }else return false;
    return false;
  }

  private void CreateRio10(Vector source, Vector dest, int stripesize){
    if(source.size() == 0 || dest.size() == 0) return;
    DeviceClass d = (DeviceClass)source.elementAt(0);
    CardClass card = d.card;
    RioCreateRaidArrayClass raid = new RioCreateRaidArrayClass();
    raid.cardIdx = card.AdapterId;
    // The new array's index is the card's current RAID set count, so a card with two arrays gets
    // index 2.
    raid.arrayIdx = (byte)card.GetRAIDSet().size();
    raid.raidType = 3;
    // numMembers is the combined list size cast to a byte, and it sizes all three parallel arrays.
    raid.numMembers = (byte)(source.size()+dest.size());
    raid.stripeSize = (byte)stripesize;
    raid.controlParam = 2;
    raid.memberList = new byte[raid.numMembers];
    raid.pathid = new byte[raid.numMembers];
    raid.targetid = new byte[raid.numMembers];
    for(int i = 0; i < source.size(); ++i){
      raid.memberList[i] = (byte)((DeviceClass)source.elementAt(i)).DeviceIndex;
      raid.pathid[i] = ((DeviceClass)source.elementAt(i)).PathId;
      raid.targetid[i] = ((DeviceClass)source.elementAt(i)).TargetId;
    }
    for(int j = 0; j < dest.size(); ++j){
      // Dest devices follow the source devices at an offset of source.size(). With two of each,
      // slots 0 and 1 hold source and slots 2 and 3 hold dest, and pathid and targetid line up the
      // same way.
      raid.memberList[j+source.size()] = (byte)((DeviceClass)dest.elementAt(j)).DeviceIndex;
      raid.pathid[j+source.size()] = ((DeviceClass)dest.elementAt(j)).PathId;
      raid.targetid[j+source.size()] = ((DeviceClass)dest.elementAt(j)).TargetId;
    }
    card.SetFWContent(raid);
  }

  private void CreateRio0(Vector selected, int stripesize){
    // An empty selection sends nothing; otherwise the first device's card receives the request.
    if(selected.size() == 0) return;
    DeviceClass d = (DeviceClass)selected.elementAt(0);
    CardClass card = d.card;
    RioCreateRaidArrayClass raid = new RioCreateRaidArrayClass();
    raid.cardIdx = card.AdapterId;
    raid.arrayIdx = (byte)card.GetRAIDSet().size();
    raid.raidType = 1;
    raid.numMembers = (byte)selected.size();
    raid.stripeSize = (byte)stripesize;
    raid.controlParam = 0;
    raid.memberList = new byte[selected.size()];
    raid.pathid = new byte[selected.size()];
    raid.targetid = new byte[selected.size()];
    for(int i = 0; i < selected.size(); ++i){
      raid.memberList[i] = (byte)((DeviceClass)selected.elementAt(i)).DeviceIndex;
      raid.pathid[i] = ((DeviceClass)selected.elementAt(i)).PathId;
      raid.targetid[i] = ((DeviceClass)selected.elementAt(i)).TargetId;
    }
    card.SetFWContent(raid);
  }

  private void CreateRio1Dup(DeviceClass src, DeviceClass target){
    CardClass card = src.card;
    RioCreateRaidArrayClass raid = new RioCreateRaidArrayClass();
    raid.cardIdx = card.AdapterId;
    raid.arrayIdx = (byte)card.GetRAIDSet().size();
    raid.raidType = 2;
    raid.numMembers = 2;
    raid.controlParam = 3;  // Duplicate
    // src fills slot 0 and target fills slot 1 in all three parallel arrays.
    raid.memberList = new byte[]{(byte)src.DeviceIndex, (byte)target.DeviceIndex};
    raid.pathid = new byte[]{src.PathId, target.PathId};
    raid.targetid = new byte[]{src.TargetId, target.TargetId};
    card.SetFWContent(raid);
  }

  /**
   * Identical to CreateRio1Dup except that controlParam is 2 instead of 3.
   */
  private void CreateRio1NoDup(DeviceClass source, DeviceClass target){
    CardClass card = source.card;
    RioCreateRaidArrayClass raid = new RioCreateRaidArrayClass();
    raid.cardIdx = card.AdapterId;
    raid.arrayIdx = (byte)card.GetRAIDSet().size();
    raid.raidType = 2;
    raid.numMembers = 2;
    raid.controlParam = 2;  //0 ==> do not initialize, 1==> initialize, 2==> Clean
    raid.memberList = new byte[]{(byte)source.DeviceIndex, (byte)target.DeviceIndex};
    raid.pathid = new byte[]{source.PathId, target.PathId};
    raid.targetid = new byte[]{source.TargetId, target.TargetId};
    card.SetFWContent(raid);
  }

  private void DeleteRio0(RAIDArraySet array){
    RioDeleteArrayClass rio = new RioDeleteArrayClass();
    rio.cardIdx = (byte)array.getControllerIdx();
    rio.arrayIdx = array.getIdentify().arrayIdx;
    // locIdx comes from the array block's arrayLoc, alongside arrayIdx from the identify block.
    rio.locIdx = array.getArrayBlock().arrayLoc;
    array.SetFWContent(rio);
  }

  private void DeleteRio10(RAIDArraySet array){
    RioDeleteArrayClass rio = new RioDeleteArrayClass();
    rio.cardIdx = (byte)array.getControllerIdx();
    rio.arrayIdx = array.getIdentify().arrayIdx;
    rio.locIdx = array.getArrayBlock().arrayLoc;
    array.SetFWContent(rio);
  }

  private void DeleteRio1(RAIDArraySet array){
    RioDeleteArrayClass rio = new RioDeleteArrayClass();
    rio.cardIdx = (byte)array.getControllerIdx();
    rio.arrayIdx = array.getIdentify().arrayIdx;
    rio.locIdx = array.getArrayBlock().arrayLoc;
    array.SetFWContent(rio);
  }

  private void RebuiltRate(RAIDArraySet array, byte rate){
    RioRebuildRate rio = new RioRebuildRate();
    rio.cardIdx = array.getControllerIdx();
    rio.arrayIdx = array.getIdentify().arrayIdx;
    rio.rate = rate;
    array.SetFWContent(rio);
  }

  private void AddNewMember(RAIDArraySet array, DeviceClass device){
    RioAddMemberClass rio = new RioAddMemberClass();
    rio.arrayIdx = array.getIdentify().arrayIdx;
    // Reads the ControllerIndex field directly, where the other array helpers call
    // getControllerIdx().
    rio.cardIdx = array.ControllerIndex;
    rio.devIdx = (byte)device.DeviceIndex;
    array.SetFWContent(rio);
  }
  private void SetTransferMode(long tag, int mode){
    DeviceClass device = (DeviceClass)ObjectFactory.QueryEntity(tag);
    SetTransferMode s = new SetTransferMode();
    s.cardIdx = device.card.AdapterId;
    s.devIdx = device.DeviceIndex;
    s.devName = device.GetDiskName() + "?" + device.GetFirmwareVer();
    s.mode = mode;
    // maxmode records the device's supported mode next to the requested one.
    s.maxmode = device.GetModeSupported();
    device.SetFWContent(s);
  }

}
