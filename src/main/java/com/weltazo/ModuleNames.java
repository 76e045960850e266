package com.weltazo;

/**
 * 
 *<h1>相关配置表的名称</h1>
 */
public final class ModuleNames {
	/**
	 * Each entry names one configuration table; position is the only index, so inserting an entry
	 * shifts all later ones.
	 */
	public static final String[] names= {
		"equipment",  //装备
		"monster", 	  //怪物
		"monstergroup", //怪物组
		"copy", //副本
		"city", //城市
		"worldmap", //地图信息	
		"skills", //技能
		"buff", //BUFF
		"item",
		"npc",
		"shop",  //商铺
		"training",  //试炼
		"task",  //任务
		"hotel",  //酒店信息		
		"strengthen",  //强化信息
		"professional",  //职业
		"scroll",
		"taoist", //道法表
		"taoistCost", //道法花费
		"arcanum", //奥义表配置信息
		"arcanumexp", //奥义升级表配置
		"meridians", //经脉
		"acupuncture", //穴数
		"vip", //vip
		"uifunccond",  //开启功能
		"packs",
		"cmcc",
	};
}
