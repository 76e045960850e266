package com.galvilin;

import com.net.NetReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are read in one fixed order, so every read below must stay in step with the sender's
 * layout.
 */
public final class MapData {
   public boolean active = false;
   public byte[] targets;
   public int[] damage;
   public boolean[] crit;
   public int[] results;
   public int[] nodeTypes;
   public int[] turnOrderAfter;
   public int[] hpAfter;
   public int[][] effectIds;
   public byte actor;
   public byte actionKind;
   public int counterDamage;
   public int selfDamage;
   public int actorTurnOrder;
   public int actorHpAfterCounter;
   public int skillType = -2;
   public int skillId = 0;

   public MapData(DataInputStream stream) throws IOException {
      // The actor is stored one lower than sent, e.g. a sent 1 becomes 0.
      this.actor = (byte)(stream.readByte() - 1);
      this.actionKind = stream.readByte();
      this.counterDamage = stream.readInt();
      this.selfDamage = stream.readInt();
      this.actorTurnOrder = stream.readInt();
      this.actorHpAfterCounter = stream.readInt();
      this.targets = NetReader.readByteArray(stream);
      this.damage = NetReader.readIntArray(stream);
      this.crit = NetReader.readBooleanArray(stream);
      this.results = NetReader.readIntArray(stream);
      this.nodeTypes = NetReader.readIntArray(stream);
      this.turnOrderAfter = NetReader.readIntArray(stream);
      this.hpAfter = NetReader.readIntArray(stream);

      // Reads hpAfter at every nodeTypes index, so hpAfter must be at least as long as
      // nodeTypes.
      for(int i = 0; i < this.nodeTypes.length; ++i) {
         System.out.println("BattleNode.BattleNode()" + this.nodeTypes[i]);
         System.out.println("BattleNode.BattleNode()" + this.hpAfter[i]);
      }

      // A negative count is rejected. Zero yields an empty effectIds array.
      int branchCount = stream.readInt();
      if(branchCount < 0) {
         throw new IOException("Invalid branch count: " + branchCount);
      }

      List<int[]> effectList = new ArrayList<int[]>();

      for(int i = 0; i < branchCount; ++i) {
         effectList.add(NetReader.readIntArray(stream));
      }

      this.effectIds = effectList.toArray(new int[effectList.size()][]);

      this.skillType = NetReader.readInt(stream);
      this.skillId = NetReader.readInt(stream);

      // Targets get the same shift down by one as the actor, e.g. a sent 1 becomes 0.
      for(int i = 0; i < this.targets.length; ++i) {
         --this.targets[i];
      }

   }
}
