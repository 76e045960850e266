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
   public byte[] tileIds;
   public int[] tileIndex;
   public boolean[] flags;
   public int[] enemyIds;
   public int[] nodeTypes;
   public int[] linkIds;
   public int[] nodeCounts;
   public int[][] branches;
   public byte type;
   public byte level;
   public int width;
   public int height;
   public int gridCols;
   public int gridRows;
   public int state = -2;
   public int progress = 0;

   public MapData(DataInputStream stream) throws IOException {
      // Type is stored one lower than sent, e.g. a sent 1 becomes 0.
      this.type = (byte)(stream.readByte() - 1);
      this.level = stream.readByte();
      this.width = stream.readInt();
      this.height = stream.readInt();
      this.gridCols = stream.readInt();
      this.gridRows = stream.readInt();
      this.tileIds = NetReader.readByteArray(stream);
      this.tileIndex = NetReader.readIntArray(stream);
      this.flags = NetReader.readBooleanArray(stream);
      this.enemyIds = NetReader.readIntArray(stream);
      this.nodeTypes = NetReader.readIntArray(stream);
      this.linkIds = NetReader.readIntArray(stream);
      this.nodeCounts = NetReader.readIntArray(stream);

      // Reads nodeCounts at every nodeTypes index, so nodeCounts must be at least as long as
      // nodeTypes.
      for(int i = 0; i < this.nodeTypes.length; ++i) {
         System.out.println("BattleNode.BattleNode()" + this.nodeTypes[i]);
         System.out.println("BattleNode.BattleNode()" + this.nodeCounts[i]);
      }

      // A negative count is rejected. Zero yields an empty branches array.
      int branchCount = stream.readInt();
      if(branchCount < 0) {
         throw new IOException("Invalid branch count: " + branchCount);
      }

      List<int[]> branchList = new ArrayList<int[]>();

      for(int i = 0; i < branchCount; ++i) {
         branchList.add(NetReader.readIntArray(stream));
      }

      this.branches = branchList.toArray(new int[branchList.size()][]);

      this.state = NetReader.readInt(stream);
      this.progress = NetReader.readInt(stream);

      // Tile ids get the same shift down by one as type, e.g. a sent 1 becomes 0.
      for(int i = 0; i < this.tileIds.length; ++i) {
         --this.tileIds[i];
      }

   }
}
