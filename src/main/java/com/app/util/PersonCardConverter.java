/*
 * Turns a server person list into CardView objects one for one, in list order.
 */
package com.app.util;

import com.solromex.CardView;
import com.net.NetData;

import java.util.ArrayList;
import java.util.List;

public final class PersonCardConverter
{
  public static List toCards(NetData.PersonInfos personList)
  {
    ArrayList persons = personList.persons;
    ArrayList cards = new ArrayList();
    System.out.println("-------------------PersonInfo2Card------------------");
    for (NetData.PersonInfos.PersonInfo personInfo : (ArrayList<NetData.PersonInfos.PersonInfo>) persons)
    {
      System.out.println("PersonInfo2Card" + "  id = " + personInfo.id);
      // CardView takes type, exp, maxExp, level, id and life in this positional order.
      CardView card = new CardView(personInfo.type, personInfo.exp, personInfo.maxExp, personInfo.level, personInfo.id, personInfo.life);
      cards.add(card);
    }
    return cards;
  }
}
