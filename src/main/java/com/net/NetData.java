/*
 * Decodes server messages from a DataInputStream into records with public fields, one nested class
 * per message shape. Each constructor reads its fields in a fixed order, so the order of reads in
 * a constructor must match the sender exactly. Most reads go through NetReader, which catches
 * failures and returns defaults. Header and Table call readInt directly and throw IOException,
 * while TroopGroup, ChapterList and Stage catch and print any exception themselves. Several
 * records (TroopList, Hero, Event, Lineup, ResourceTable) also copy coins and power into
 * SceneManager's walker while parsing, and some names are looked up in DataTables during parsing.
 */
package com.net;

import com.weltazo.DataTables;
import com.weltazo.EquipInfo;
import com.weltazo.GameRecord;
import com.solromex.BattleMan;
import com.galvilin.BattleManager;
import com.galvilin.RewardData;
import com.soltezo.SceneManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds no state of its own; each nested record is built by passing it the stream positioned at
 * the start of that record's bytes.
 */
public final class NetData {
/**
 * 表头
 */
public final static class Header{
public int cardId;
public int flag;
public int count;
public int[] taoistIds;
public int[] levels;
public int length;
/**
 * The stream carries cardId, then count, then flag, which is not the order the fields are declared
 * in; these three direct reads throw IOException on a short stream instead of yielding -1.
 */
public Header(DataInputStream input) throws IOException {
	cardId=input.readInt();
	count=input.readInt();
	flag=input.readInt();
	taoistIds=NetReader.readIntArray(input);
	levels=NetReader.readIntArray(input);
	// Only taoistIds sets length; a failed array read leaves taoistIds null, and this line then
	// throws NullPointerException.
	length=taoistIds.length;
}
}
/**
 * 表项
 *
 */
public final static class Table{
	public int length;
	public boolean hasDesign;
	public int baseCount;
	public int y;
	public int id;
	public int itemId;
	public int stepCount;
	public int[] item_id;
	public int[] heldCounts;
	public int[] neededCounts;
	public int[] ranges;
	public int[] cityIds;
	public Table(DataInputStream input) throws IOException {
		// The header array must hold at least five ints, and only indices 0, 3 and 4 are kept, as
		// id, itemId and stepCount; a failed read returns null, and the null test turns that into
		// an IOException.
		int[] interval = NetReader.readIntArray(input);
		if (interval == null || interval.length < 5) {
			throw new IOException("table entry header too short");
		}
		// After the header the stream holds length, the production count, that many five-int
		// arrays, then hasDesign, baseCount and y.
		length=NetReader.readInt(input);
		// Read directly so that a short stream throws instead of returning -1, and a negative
		// count is rejected before any array is allocated.
		int readNum=input.readInt();
		if (readNum < 0) {
			throw new IOException("invalid table entry count: " + readNum);
		}
		// Productions are held whole and only split into columns after the trailing fields have
		// been read.
		int[][] productions=new int[readNum][];
		for (int i = 0; i < readNum; i++) {
			productions[i]=NetReader.readIntArray(input);
			if (productions[i] == null || productions[i].length < 5) {
				throw new IOException("table entry item too short");
			}
		}
		hasDesign=NetReader.readBoolean(input);
		baseCount=NetReader.readInt(input);
		y=NetReader.readInt(input);
		id=interval[0];
		itemId=interval[3];
		stepCount=interval[4];
		item_id=new int[readNum];	
		heldCounts=new int[readNum];
		neededCounts=new int[readNum];
		ranges=new int[readNum];
		cityIds=new int[readNum];
		// Each five-int production is spread across the five parallel arrays at the same index,
		// e.g. [7, 3, 10, 2, 5] gives item_id 7, heldCounts 3, neededCounts 10, ranges 2, cityIds
		// 5.
		for (int i = 0; i < readNum; i++) {
			item_id[i]=productions[i][0];
			heldCounts[i]=productions[i][1];
			neededCounts[i]=productions[i][2];
			ranges[i]=productions[i][3];
			cityIds[i]=productions[i][4];
		}
	}
}
public final static class IntPair{
public int first;
public int second;
public IntPair(DataInputStream input){
	// Two ints in stream order; either one is -1 if its read fails.
	first = NetReader.readInt(input);
	second=NetReader.readInt(input);
}
}
public final static class TroopGroup{
	public int id;
	public int professionId;
	public int equipId;
	public int level;
	public int count;
	public ArrayList troops;
	public int lastOpenSlot;
	/**
	 * 酒馆中的军队
	 * @param input
	 *
	 */
	public TroopGroup(DataInputStream input){
		// Any exception is printed and swallowed, so a caller can receive a group whose first
		// fields are set and the rest left at their defaults.
		try {
				id = input.readInt();
				professionId = input.readInt();
				equipId=input.readInt();
				level=input.readInt();
				count = input.readInt();					
				troops = new ArrayList();
				// count sets how many troops follow, each read with the short layout that the byte
				// overload selects; lastOpenSlot comes after all of them.
				for (int i = 0; i < count; i++) {
					troops.add(new Troop(input, (byte) 0));
				}
				lastOpenSlot=input.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
//军队
public static final class Troop {          
public int id;			//兵种类别
public int position;	//位置
public int tier;  		//品阶
public int attribute; 	//属性类型
public int amount; 		//属性值
public int price; 		//出售价格
public int expNeeded;
public int exp;
	/**
	 * 奖励部队
	 * @param type
	 * @param position
	 *
	 */
 public Troop(int type,int position){
	 // Builds a new tier-1 troop without reading the stream: the DataTables entry for this type at
	 // tier 1 supplies attribute, amount and price at indices 0, 1 and 2, and the tier's exp entry
	 // supplies expNeeded.
	 id=type;
	 this.position=position;
	 tier=1;	
	 int[] stats=DataTables.getInstance().getArcanum(type).getTypeEntry(tier);
	 attribute=stats[0];
	 amount=stats[1];
	 price=stats[2];
	 expNeeded=DataTables.getInstance().getArcanumExp(tier).getSecond();
	 exp=0;
 }
//兵种
 public Troop(DataInputStream input) {           
	// Full layout of eight ints: id, position, tier, attribute, amount, price, expNeeded, exp.
	id = NetReader.readInt(input);	
	position = NetReader.readInt(input);
	tier = NetReader.readInt(input);
	attribute = NetReader.readInt(input);
	amount = NetReader.readInt(input);
	price = NetReader.readInt(input);
	expNeeded = NetReader.readInt(input);
	exp = NetReader.readInt(input);
   }
 /**
  * 酒馆中军队
  * @param input
  * @param type
  *
  */
 public Troop(DataInputStream input,byte type) {           
	 // Short layout: only id and tier are read before the stats, which come from DataTables as in
	 // the reward constructor; exp then comes before expNeeded, and position is last. The byte
	 // argument only selects this overload and its value is never read.
	 id = NetReader.readInt(input);	
	 tier = NetReader.readInt(input);
	 int[] stats=DataTables.getInstance().getArcanum(id).getTypeEntry(tier);
	  attribute=stats[0];
	  amount=stats[1];
	  price=stats[2];
	 exp = NetReader.readInt(input);
	 expNeeded=NetReader.readInt(input);
	 position=NetReader.readInt(input);
 }

         }
//兵团
public static final class TroopList {
public TroopEntry[] troops;
public TroopList(DataInputStream input) {
	// Coins come first in this message and are written to the scene walker before any entry is
	// parsed.
	SceneManager.getInstance().walker.coins = NetReader.readLong(input);
	// A failed count read yields -1, and the allocation below then throws
	// NegativeArraySizeException.
	int count = NetReader.readInt(input);
	troops = new TroopEntry[count];
	for (int i = 0; i < count; i++) {
		troops[i] = new TroopEntry(input);
	}
}
//兵种
public final class TroopEntry {
	public int id;
	public String name;
	public Requirement[] slots;
	public TroopEntry(DataInputStream input) {
		id = NetReader.readInt(input);
		name = NetReader.readString(input);
		// Each slot uses the three-int Requirement layout: type, value, version.
		int count = NetReader.readInt(input);
		slots = new Requirement[count];
		for (int i = 0; i < count; i++) {
			slots[i] = new Requirement(input);
		}
	}
}
}
	public final static class CityList{
		public int id;
		public int posX;
		public int posY;
		public int width;
		public HeroCity[] cities;
		/**
		 * 城市列表
		 * @param input
		 *
		 */
		public CityList(DataInputStream input){
			// Fixed fields come first, then a counted list of cities; each HeroCity reads its own
			// variable-length block, so the cities must be parsed in order.
			id=NetReader.readInt(input);
			posX=NetReader.readInt(input);
			posY=NetReader.readInt(input);
			width=NetReader.readInt(input);
			int count = NetReader.readInt(input);
			cities = new HeroCity[count];
			for (int i = 0; i < count; i++) {
				cities[i] = new HeroCity(input);
			}
		}
	}
	public final static class HeroCity{
		public int id;
		public String name;
		public int[] copyIds;
		@Override
		public final String toString(){
			// Joins id and name with no separator, e.g. id 12 and name "Xi" give "12Xi".
			return id+name;
			}
		
		/**
		 * 城市列表
		 * @param input
		 *
		 */
		public HeroCity(DataInputStream input){
			
				// Only the city id and the copy ids come from the stream; the name is looked up in
				// DataTables by id.
				id = NetReader.readInt(input);//城市编号
				name=DataTables.getInstance().getCity(id).getCityName();//城市名
				System.out.println("NetData.HeroCity.HeroCity()"+name);
				int count = NetReader.readInt(input);//副本个数
				copyIds = new int[count];
				for (int i = 0; i < count; i++) {
					copyIds[i] = NetReader.readInt(input);
					System.out.println("NetData.HeroCity.HeroCity()副本id"+copyIds[i]);
					System.out.println("NetData.HeroCity.HeroCity()副本名字："+DataTables.getInstance().getCopy(copyIds[i]).getCopyName());
				}
		}
	}
	public final static class PersonInfos{
		public ArrayList persons;
		public boolean flag;
		
		public PersonInfos(DataInputStream input){
			persons=new ArrayList();
			// flag is true only when the leading int is 0.
			flag=NetReader.readInt(input)==0;
			int count=NetReader.readInt(input);
			for (int i = 0; i < count; i++) {
				persons.add(new PersonInfo(input));
			}
		}
		public final PersonInfo getPerson(int index){
			// The cast is needed because persons is a raw list; index must lie between 0 and
			// size-1.
			return ((PersonInfo)persons.get(index));
		}
		/**
		 * 人物信息
		 */
		  public final class PersonInfo{
			/**
			 * The constructor always overwrites this initial value with one read from the stream.
			 */
			public int imageId=2;
			public ArrayList extras=new ArrayList();
			public int id;
			public int type;
			public String name;
			public int level;
			public int exp;
			public int maxExp;
			public int defense;
			public int kind;
			public int professionCode;
			public int life;
			public int force;
			public int stunt;
			public String title;
			public int spell;
			public int faction;
	public PersonInfo(DataInputStream input) {
		// Order on the stream: id, type, name, level, exp, maxExp, defense, kind, professionCode,
		// imageId, life, force, stunt, title, spell, the extras block, faction.
		id = NetReader.readInt(input);
		type = NetReader.readInt(input);
		name= NetReader.readString(input);
		level = NetReader.readInt(input);
		exp = NetReader.readInt(input);
		maxExp = NetReader.readInt(input);
		defense = NetReader.readInt(input);
		kind = NetReader.readInt(input);
		professionCode = NetReader.readInt(input);
		imageId = NetReader.readInt(input);
		life = NetReader.readInt(input);
		force = NetReader.readInt(input);
		System.out.println("NetData.PersonInfos.PersonInfo.PersonInfo()"+exp);
		stunt = NetReader.readInt(input);
		title = NetReader.readString(input);
		spell = NetReader.readInt(input);
		// Extras use the mode-1 Requirement layout, which has no flag field, and faction is read
		// only after every extra.
		int extraCount = NetReader.readInt(input);
		for (int i = 0; i < extraCount; i++) {
			extras.add(new Requirement(input,1));
		}
		faction=NetReader.readInt(input);
	}
/**
 * 替换同一位置上的装备, 返回被替换的那一个
 */
public final Requirement replaceExtra(Requirement requirement) {
    // Gets the rank of the equipment named by requirement.type, removes the first extra whose
    // value equals that rank, writes the rank into requirement.value and appends it. With extras
    // valued 1 and 3 and a new item of rank 3, the old rank-3 extra is removed and returned and
    // the list stays at two. Returns null when no extra had that rank; the argument itself is
    // changed.
    EquipInfo equipment = DataTables.getInstance().getEquipment(requirement.type);
    Requirement replaced = null;
    for (int i = 0; i < extras.size(); i++) {
        if (((Requirement)extras.get(i)).value == equipment.getRank()) {
            replaced = (Requirement)extras.get(i);
            break;
        }
    }
    if (replaced != null) {
    	extras.remove(replaced);
    }
    requirement.value = equipment.getRank();
    extras.add(requirement);
    return replaced;
}
}
}
	
/**
 * 英雄的属性
 */
public final static class Attribute {
public int id;         //编号或类型
public String name;    //名字
public int value;      //属性值
public int min;
public int max;
public int step;

public Attribute(DataInputStream input) {
	// Reads id, name, value, min, max and step in that order.
	id = NetReader.readInt(input);
	name= NetReader.readString(input);
	value = NetReader.readInt(input);
	min = NetReader.readInt(input);
	max = NetReader.readInt(input);
	step = NetReader.readInt(input);
}
}
public final static class ItemList {
	public  ArrayList items=new ArrayList();
	public int count;
public ItemList(DataInputStream input){
	// Records are sorted by ascending rank once reading is done, so getItem indexes the sorted
	// order, not the order on the stream.
	count=NetReader.readInt(input);
	for (int i = 0; i < count; i++) {
		items.add(new Record(input));
	}
	Collections.sort(items,new RecordComparator(this));
}
  public final Record getItem(int index){
	return ((Record)this.items.get(index));  
  }

}

public final static class Record{
	public int id;          //条目编号
	public String name;     //条目名称
	public int level;
	public int rank;
	
	public Record(DataInputStream input){
		// Layout: id, name, level, rank; rank is the key ItemList sorts by.
		id = NetReader.readInt(input);
		name= NetReader.readString(input);
		level = NetReader.readInt(input);
		rank =NetReader.readInt(input);
	}
}      

public final static class Plan {   
public int count;   //项目个数 
public RewardData[][] steps;  //项目集合 
public Plan(DataInputStream input) {
	count = NetReader.readInt(input);
	steps = new RewardData[count][];
	for (int i = 0; i < count; i++) {
		// Each step has its own reward count before its rewards, so steps is a jagged array.
		int rewardCount=NetReader.readInt(input);
		steps[i] =new RewardData[rewardCount];
		for (int j = 0; j < rewardCount; j++) {
			// A reward that fails to parse is printed and left null in its slot, and the next one
			// is read from wherever the stream stopped.
			try {
				steps[i][j] = new RewardData(input);
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
	}
}
}

public final static class Requirement {                              
public int version;
public int type; 
public int value; 
public int marker;
public int flag; 
public int count;
public int[] ids;
public int[] ids2;
public int extra; 
public int[] keys;
public int[] values;
	  
public Requirement(GameRecord record, int rank)
{
// Built from a record rather than read from the stream: type is the record key, value is the given
// rank, version is 1, and all other fields stay at their defaults.
super();
this.version = 1;
this.type = record.getKey();
this.value = rank;
}
public Requirement(DataInputStream input) {
	// Short layout of three ints, type, value and version; the read replaces the default version
	// of 1.
	this.version = 1;
	type = NetReader.readInt(input);
	value = NetReader.readInt(input);
	version = NetReader.readInt(input);
}  
public Requirement(DataInputStream input,int mode) {
	// Long layout: type, value, marker, then flag only in mode 0 (any other mode sets flag to 1
	// without reading it), then version, then the optional extension.
	this.version = 1;
	type = NetReader.readInt(input);
	value = NetReader.readInt(input);
	this.marker=NetReader.readInt(input);
	if(mode==0)
	flag = NetReader.readInt(input);
	else
	flag=1;
	this.version = NetReader.readInt(input);
	// 仅此标记带扩展数据
	if(this.marker==29626396)
	{	
		// The extension holds count interleaved pairs split into ids and ids2, then extra
		// interleaved pairs split into keys and values; for other markers these arrays stay null.
		count=NetReader.readInt(input);
		ids=new int[count];
		ids2=new int[count];
		for (int i = 0; i < count; i++) {
			ids[i]=NetReader.readInt(input);
			ids2[i]=NetReader.readInt(input);
		}
		extra=NetReader.readInt(input);
		keys=new int[extra];
		values=new int[extra];
		for (int i = 0; i < extra; i++) {
			keys[i]=NetReader.readInt(input);
			values[i]=NetReader.readInt(input);
		}
	}
}
} 
public final static class ChapterList {
public int count;
public int[] ids;
public int[] types;
public int[] routeKinds;
public Stage[] stages;
public ChapterList(DataInputStream input) {
	try {
		// For each chapter, its id, type and route kind come before that chapter's Stage block, so
		// each Stage must read exactly its own bytes. Any exception is printed and leaves the
		// arrays partly filled.
		count = input.readInt();
		ids = new int[count];
		types = new int[count];
		routeKinds=new int[count];
		stages = new Stage[count];
		for (int i = 0; i < count; i++) {
			ids[i] = input.readInt();
			types[i] = input.readInt();
			routeKinds[i]= input.readInt();
			stages[i] = new Stage(input);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}

}
}
public final static class Stage {
public int count;
public int[] kinds;
public int[] targetIds;
public int[] progress;      //已命中数 
public int[] totals;
public Stage(DataInputStream input) {
	try {
		// Four ints per target: kind, target id, progress, total; exceptions are printed and
		// swallowed as in ChapterList.
		count = input.readInt();
		kinds = new int[count];
		targetIds = new int[count];
		progress = new int[count];
		totals = new int[count];
		for (int i = 0; i < count; i++) {
			kinds[i]= input.readInt();
			targetIds[i] = input.readInt();
			progress[i] = input.readInt();
			totals[i]=input.readInt();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}

}
/**
 * Builds three spaces, a code between & signs, "(shown/total)" and a closing #. The first code is
 * used while progress is below total and the second once the total is reached, and shown is capped
 * at total: progress 3 of 5 gives "   &0xFF0000&(3/5)#", and progress 7 of 5 shows (5/5) with the
 * second code.
 */
public final String formatProgress(int i) {
    String text = "";
    text = new StringBuilder(String.valueOf(text)).append("   ").append("&").append(progress[i] < totals[i]?"0xFF0000":"0x00ff00").append("&").append("(").toString();
    text = new StringBuilder(String.valueOf(text)).append(progress[i] < totals[i]?progress[i]:totals[i]).toString();
    text = new StringBuilder(String.valueOf(text)).append("/").toString();
    text = new StringBuilder(String.valueOf(text)).append(this.totals[i]).toString();
    text = new StringBuilder(String.valueOf(text)).append(")").toString();
    text = new StringBuilder(String.valueOf(text)).append("#").toString();
    return text;
}
/**
 * Describes the first target still below its total, or the last target when all are met, and
 * returns "" when count is 0. range is a task id whose copy id gives the copy name in the text.
 * Kind 0 gives a kill phrase with the monster name, kind 1 a collect phrase with the record name,
 * and any other kind gives only the progress part. With progress [5, 1] and totals [5, 4], target
 * 1 is described as (1/4) in full-width brackets.
 */
public final String formatRequirement(int range) {
    for (int i = 0; i < count; i++) {
        if (progress[i] < totals[i] || i == this.count - 1) {
            String text = "";
            int task=DataTables.getInstance().getTask(range).getCopyId();
            String name=DataTables.getInstance().getCopy(task).getCopyName();
            switch (kinds[i]) {
	            case 0:
	            	text="去"+name+"杀"+DataTables.getInstance().getMonster(targetIds[i]).getMonsterName();
	            	break;
	            case 1:
	            	text="去"+name+"收集"+DataTables.getInstance().getRecord(targetIds[i]).getName();
            	break;              
            }
            text = new StringBuilder(String.valueOf(text)).append("&").append(progress[i] < totals[i]?"0xFF0000":"0x00ff00").append("&").toString();
            text = new StringBuilder(String.valueOf(text)).append("（").toString();
            text = new StringBuilder(String.valueOf(text)).append(progress[i] < totals[i]?progress[i]:totals[i]).toString();
            text = new StringBuilder(String.valueOf(text)).append("/").toString();
            text = new StringBuilder(String.valueOf(text)).append(this.totals[i]).toString();
            text = new StringBuilder(String.valueOf(text)).append("）").toString();
            text = new StringBuilder(String.valueOf(text)).append("#").toString();
            return text;
        }
    }

    return "";
}
}
/**
 * 奖励数据
 **/
public final static class Reward { 
public int userId = - 1;      //用户编号 
public int roleId = - 1;      //本服角色编号 
public int type;        //结果, 0 为成功
public int roleCount;
public int roleStatus;
public Reward(DataInputStream input) {
	// Only a zero result has a body; for any other result userId and roleId keep their -1
	// defaults, and roleId is read only when roleStatus is 0.
	type = NetReader.readInt(input);
	if (type == 0) {
		userId = NetReader.readInt(input);
		roleCount = NetReader.readInt(input);
		roleStatus=NetReader.readInt(input);
		if(roleStatus==0)
		roleId=NetReader.readInt(input);
	}
}
};
public final static class Split{ 
public int type;
public int spell;
public int stunt;
public int life;
public int force;
public Split(DataInputStream input){
	// The four stats follow only when type is 0; otherwise nothing more is read and they stay 0.
	type=NetReader.readInt(input);
	if(type==0)
	{
	spell=NetReader.readInt(input);
	stunt=NetReader.readInt(input);
	life=NetReader.readInt(input);
	force=NetReader.readInt(input);
	}
}
}

  public final static class Buff{
public int type;      //结果, 0 为成功
public int slot;     //背包格
public int spell;    //法术
public int stunt;
public int life;     //生命
public int force;    //武力
public Buff(DataInputStream input){
	// The slot and four stats follow only when type is 0; otherwise they stay 0.
	type = NetReader.readInt(input);
	if(type==0){
	slot = NetReader.readInt(input);  
	spell = NetReader.readInt(input);  
	stunt = NetReader.readInt(input);  
	life = NetReader.readInt(input);  
	force = NetReader.readInt(input);     
	}
}
}

public final static class Spec{
	public int id;
	public String name;
	public int kind;
	public String ip;
	public int port;
	/**
	 * 技能数据
	 * @param input
	 *
	 */
 public Spec(DataInputStream input)
   {
	// Reads id, name and kind, then a host string and a port.
	id=NetReader.readInt(input);
	name=NetReader.readString(input);
	kind=NetReader.readInt(input);
	ip=NetReader.readString(input);
	port=NetReader.readInt(input);
        }

      }
public final static class SpecList{
	public int count;
	public Spec[] specs;
	/**
	 * 英雄技能
	 * @param input
	 *
	 */
public SpecList(DataInputStream input){
	// count sets how many Spec blocks follow, read one after another.
	count=NetReader.readInt(input);
	specs=new Spec[count];
	for (int i = 0; i < count; i++) {
		specs[i]=new Spec(input);
	}
}
}
//用于附近玩家
 public final static class PlayerItem
 {public int id;        //编号
  public int position;
  public String name;   //名字	 
  public int level;     //等级	 
  public int exp;       //经验	 
  public int classId;   //类别(职业)	 
  public int skillId;
  public int life;
  public int maxExp;

  public PlayerItem(DataInputStream input)
	{
	 // Nine fields in stream order, with maxExp last, after life.
	 id =NetReader.readInt(input);
      position = NetReader.readInt(input);
		name = NetReader.readString(input);
		level = NetReader.readInt(input);
		exp = NetReader.readInt(input);
		classId = NetReader.readInt(input);
		skillId = NetReader.readInt(input);
		life = NetReader.readInt(input);
		maxExp = NetReader.readInt(input);
	}	 
 } 

public final static class Hero
{       
 public static int FLAG_OFF = 0;
 public static int FLAG_ON = 1;
 public int rank;
 public long coins;
 public int power; 
 public int maxTries; 
 public int triesUsed; 
 public int level;
 public long exp;
 public long cooldown;
 public int prestige, maxHp, clearCost;
 public ItemList opponents; 
 /**
  * 玩家信息
  * @param input
  *
  */
public Hero(DataInputStream input){
	// A fixed block of scalars is followed by a nested ItemList of opponents, which is already
	// sorted by rank when assigned.
	rank=NetReader.readInt(input);
	coins=NetReader.readLong(input);
	power=NetReader.readInt(input);
	maxTries=NetReader.readInt(input);
	triesUsed=NetReader.readInt(input);
	level=NetReader.readInt(input);
	exp=NetReader.readLong(input);
	cooldown=NetReader.readLong(input);
	prestige=NetReader.readInt(input);
	maxHp=NetReader.readInt(input);
	clearCost=NetReader.readInt(input);
	opponents=new ItemList(input);
// Coins and power go to the scene walker only after the whole record, opponents included, has been
// read.
SceneManager.getInstance().walker.coins = coins;
SceneManager.getInstance().walker.power = power;
}	    
 }
public final static class OptionalValue { 
public int type;
public int value; 
public OptionalValue(DataInputStream input) {
	// value is read only when type is 0; otherwise it stays 0 and nothing more is read.
	type=NetReader.readInt(input);
    if(type==0)
    value=NetReader.readInt(input);
}
}
public final static class OptionalInt { 
public int kind;
public int value; 
public OptionalInt(DataInputStream input) {
	// Same shape as OptionalValue: value is present only when kind is 0.
	kind=NetReader.readInt(input);
	if(kind==0)
		value=NetReader.readInt(input);
}
}
public final static class TextOption { 
public int type; 
public String text;  
public TextOption(DataInputStream input) {
	// text is read only when type is 0 and otherwise stays null.
	type=NetReader.readInt(input);
	if(type==0)
		text=NetReader.readString(input);
}
}

public final static class TextChoice { 
public int userId=-1;  
public int type; 
public String userName; 
public String password; 
public TextChoice(DataInputStream input) {
	// userId stays -1 and both strings stay null unless type is 0.
	type=NetReader.readInt(input);
	if(type==0){
	userId=NetReader.readInt(input);
	userName=NetReader.readString(input);
	password=NetReader.readString(input);
	}
	}
}

public final static class TextPair {
public int source;
public String first;
public String second;
public TextPair(DataInputStream input) {
	// source marks where the pair came from: 0 when read from the stream, 1 when built by the
	// other constructor.
	source=0;
	first=NetReader.readString(input);
	second=NetReader.readString(input);
}
public TextPair(String first, String second) {
	source=1;
	this.first=first;
	this.second=second;
}
}

public final static class EntryResult {
public ArrayList rounds=new ArrayList();
public int result;
public BattleMan[] primary;
public BattleMan[] secondary;
public boolean flag;
public int count;
public int total;
public EntryResult(DataInputStream input) {
	// A non-zero result has no body, which leaves rounds empty and both fighter arrays null.
	result=NetReader.readInt(input);
	if(result==0){
		primary=BattleManager.readFighters(input, true);
		secondary=BattleManager.readFighters(input, false);
		flag=NetReader.readBoolean(input);
		// If readRounds throws, rounds keeps its empty list, and count and total are still read
		// from wherever the stream stopped.
		try {
			rounds=BattleManager.readRounds(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		count=NetReader.readInt(input);
		total=NetReader.readInt(input);
	}
}
}

public final static class Event
{public int type;
  public int id;
  public int posX; 
public int posY; 
public long coins; 
public int power;  
   
    public Event(DataInputStream input)
	{
    	// Only type 1 carries an id, a position and a balance, and only then are coins and power
    	// copied into the scene walker.
    	type=NetReader.readInt(input);
    	if(type==1)		
    	{id=NetReader.readInt(input);
    	posX=NetReader.readInt(input);
        posY=NetReader.readInt(input);
        coins=NetReader.readLong(input);
        power=NetReader.readInt(input);
        SceneManager.getInstance().walker.coins = coins;
        SceneManager.getInstance().walker.power = power;
    	}
	}
}  


public final static class Slot
{ 
public int id;
  public int posX;
public int posY; 
public int width; 
public int height; 
public int flags; 
public int kind;
public int level; 
  
    public Slot(DataInputStream input)
	{
    	// Eight ints in stream order.
    	id=NetReader.readInt(input);
    	posX=NetReader.readInt(input);
        posY=NetReader.readInt(input);
    	width=NetReader.readInt(input);
             height=NetReader.readInt(input);
             flags=NetReader.readInt(input);
             kind=NetReader.readInt(input);
             level=NetReader.readInt(input);
	}
}

public final static class Lineup
{private int size;
	private Slot[] slots;   
  public long coins;
 public int power; 
 public Lineup(DataInputStream input)
	{
   // size slots come first, then coins and power, which are also copied into the scene walker.
   size=NetReader.readInt(input);	
   slots=new Slot[size];
   for (int i = 0; i < size; i++) {
   slots[i] = new Slot(input);
   }
         coins = NetReader.readLong(input);
		 power=NetReader.readInt(input);
		 SceneManager.getInstance().walker.coins = coins;
	        SceneManager.getInstance().walker.power = power;
	}
}

public final static class ResourceTable
{public int[] matiaIds;
 public int[] matiaCounts; 
 public int[] matiaExps; 	
    public long coins;
 public int power;
 public ResourceTable(DataInputStream inputStream)
	{int count=NetReader.readInt(inputStream);
          this.matiaIds = new int[count];
          this.matiaCounts = new int[count];
          this.matiaExps = new int[count];
	       for (int i = 0; i < count; i++) {
				 this.matiaIds[i] = NetReader.readInt(inputStream);
				 this.matiaCounts[i] = NetReader.readInt(inputStream);
				 this.matiaExps[i] = NetReader.readInt(inputStream);
				}
	       this.coins= NetReader.readLong(inputStream);
	       this.power= NetReader.readInt(inputStream);
	       SceneManager.getInstance().walker.coins = this.coins;
	       SceneManager.getInstance().walker.power = this.power;
	}
}
}
