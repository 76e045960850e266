/*
 * Turns server replies into client state. handleResponse reads a leading status code and, only
 * when it is zero, a message that it may show as overlay text; any failure is reported through
 * GameManager and gives false. dispatch takes the command name from the command string and hands
 * the same stream to one reader, which consumes that command's payload. The readers write into
 * shared state: the GameSession taken at construction, SceneManager's walker and static fields of
 * the forms.
 */
package com.net;

import com.galvilin.BattleManager;
import com.solromex.Combatant;
import com.solromex.PlayerInfo;
import com.solromex.Reward;
import com.download.VersionStore;
import com.game.forms.ArcanumForm;
import com.game.forms.ItemPanel;
import com.game.forms.MeridiansForm;
import com.game.forms.PackageForm;
import com.game.forms.PartnerForm;
import com.game.forms.TaskForm;
import com.game.forms.VipForm;
import com.ui.form.HoroscopePage;
import com.e.forms.EmbattleForm;
import com.e.forms.InstanceForm;
import com.e.forms.SessionState;
import com.e.forms.TaoistForm;
import com.zenvevan.GameManager;
import com.soltezo.BattleScene;
import com.soltezo.CityScene;
import com.soltezo.SceneManager;
import com.soltezo.WorldMap;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class CommandDispatcher {

    private static CommandDispatcher instance;
    /**
     * Fetched once in the constructor, so every dispatch writes to the GameSession that existed at
     * the first getInstance call.
     */
    private GameSession session;

    private CommandDispatcher() {
        this.session = GameSession.getInstance();
    }

    /**
     * Created lazily on the first call; each later call returns that same dispatcher.
     */
    public static CommandDispatcher getInstance() {
        if (instance == null) {
            instance = new CommandDispatcher();
        }
        return instance;
    }

    /**
     * Static, so it needs no dispatcher instance; true means status 0 was read, false means the
     * status could not be read or was nonzero.
     */
    public static boolean handleResponse(DataInputStream stream) {
        boolean success = true;
        int code = 0;
        String text;
        try {
            // Any exception while reading the status counts as a dropped connection: a notice with
            // code 0 is shown and nothing more is read.
            code = NetReader.readInt(stream);
        } catch (Exception e) {
            GameManager.showNoticeWithCode("网络连接已断开", 0);
            return false;
        }
        System.out.println("SocketClient.sendCommand()STATE::" + code);
        // Codes 100023 and -1 get their own notices; any other nonzero code, say 500, gets the
        // generic error text with 500 appended, and the code is passed on with the notice.
        if (code != 0) {
            if (code == 100023)
                text = "服务已断开，请重新登录";
            else if (code == -1)
                text = "服务器连接超时，请重试";
            else
                text = "服务器出错，错误代码：" + code;
            GameManager.showNoticeWithCode(text, code);
            success = false;
        } else {
            // The message string is read only after a zero status, so a failed reply is taken to
            // end at its status code.
            text = NetReader.readString(stream);
            System.out.println("SocketClient.sendCommand()TEXT::" + text);
            // Text containing DEBUGINFO is only logged and never shown to the player. An empty text
            // shows nothing, and so leaves the text a form has just set rising.
            if (!text.isEmpty() && !text.contains("DEBUGINFO")) {
                GameManager.getInstance().setOverlayText(text);
            }
        }
        return success;
    }

    public final void dispatch(String command, DataInputStream stream) {
        // the command name is the first comma-separated field
        String name = command.split(",")[0];
        // The default branch reads nothing, so a name with no case here leaves its payload in the
        // stream.
        switch (Protocol.CommandName.fromString(name)) {
            case reg:
                session.setRegistration(stream);
                break;
            case getName:
                session.setRandomName(stream);
                break;
            case updatePassword:
                session.setPasswordChange(stream);
                break;
            case regrole:
                session.setRoleRegistration(stream);
                break;
            case serverinfo:
                session.setServers(stream);
                break;
            case login:
                session.setLoginResult(stream);
                break;
            case offeringGod:
                session.readOfferingResult(stream);
                break;
            case wearEquipment:
                session.setWearResult(stream);
                break;
            case training:
                session.setTrainingResult(stream);
                break;
            case uninEquipment:
                session.setUnequipResult(stream);
                break;
            case strengthenAttr:
                session.setStrengthenList(stream);
                break;
            case strengthen:
                session.setStrengthenResult(stream);
                break;
            // Reads a buff count and that many items, a skill count and that many items, one model
            // item, then the unlocked slot count; both lists are replaced, and a count of 0 leaves
            // an empty list rather than null.
            case embattleAttr: {
                Combatant role = SceneManager.getInstance().walker;
                int count = NetReader.readInt(stream);
                role.buffs = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    role.buffs.add(new NetData.PlayerItem(stream));
                }
                int nextCount = NetReader.readInt(stream);
                role.skills = new ArrayList<>();
                for (int i = 0; i < nextCount; i++) {
                    role.skills.add(new NetData.PlayerItem(stream));
                }
                role.model = new NetData.PlayerItem(stream);
                // This is com.game.forms.EmbattleForm, a different class from the imported
                // com.e.forms.EmbattleForm used by the embattle and merge cases.
                com.game.forms.EmbattleForm.setUnlockedCount(NetReader.readInt(stream));
                break;
            }
            case embattle:
                EmbattleForm.loadSelectedMode(stream);
                break;
            case senceTheWorld:
                session.setWorldMap(WorldMap.load(stream));
                break;
            case senceCity:
                session.setScene(CityScene.fromStream(stream));
                break;
            // A copy map, which SceneManager.enterScene 2 and 3 take as the scene.
            case senceCopy:
            case senceHeroCopy:
                session.setScene(BattleScene.fromStream(stream));
                break;
            case senceCopyList:
                InstanceForm.loadConfig(stream);
                break;
            case senceHeroCopyList:
                session.setHeroCopies(stream);
                break;
            case battle:
                session.setBattle(BattleManager.read(stream));
                break;
            case wipeOut:
                session.setWipeOutRewards(stream);
                break;
            case resourcesFile:
                VersionStore.getInstance().loadPackage(stream);
                break;
            case npc:
                // When the scene has no player NPC, none of this reply's payload is read.
                if (SceneManager.getInstance().findPlayerNpc() != null) {
                    Reward npc = SceneManager.getInstance().findPlayerNpc();
                    try {
                        npc.rewardType = stream.readInt();
                        // A reward type of -1 has no reward id after it in the stream.
                        if (npc.rewardType != -1) {
                            npc.rewardId = stream.readInt();
                        }

                        // this reward type carries a list of extra ids
                        if (npc.rewardType == 19613956) {
                            npc.amount = stream.readInt();
                            // A negative count is rejected before any list is built; the exception
                            // is caught below.
                            if (npc.amount < 0) {
                                throw new IOException("invalid id count: " + npc.amount);
                            }
                            // The ids are collected in a list and then copied into an int array of
                            // the same size, so an amount of 3 reads three ints and gives extraIds
                            // of length 3.
                            ArrayList<Integer> ids = new ArrayList<>();
                            for (int i = 0; i < npc.amount; i++) {
                                ids.add(stream.readInt());
                            }
                            npc.extraIds = new int[ids.size()];
                            for (int i = 0; i < npc.extraIds.length; i++) {
                                npc.extraIds[i] = ids.get(i);
                            }
                        }

                        // The icon record is read for every reward type, -1 included.
                        npc.icon = new NetData.ChapterList(stream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case roleAttr:
                session.setPersonInfos(stream);
                break;
            case pathfinding:
                SceneManager.getInstance().loadSceneData(stream);
                break;
            case canTaskList:
                TaskForm.loadTaskTable(stream);
                break;
            case partnersList:
                PartnerForm.loadTable(stream);
                break;
            case buy:
                // The fourth comma-separated field of the command picks the reader: "2" goes to
                // the session, any other value to the package form.
                if (command.split(",")[3].equals("2")) {
                    session.setInfo(stream);
                    break;
                }
                PackageForm.gainItem(stream);
                break;
            case finishing:
                PackageForm.loadItems(stream);
                // The flag is cleared only after the item list has been reloaded from the stream.
                PackageForm.needRefresh = false;
                break;
            case sell:
                // Here the fourth field "0" means a package sale; any other value is read as an
                // arcanum sale result.
                if (command.split(",")[3].equals("0")) {
                    PackageForm.sellItem(stream);
                    break;
                }
                ArcanumForm.readSellResult(stream);
                break;
            case taoistList:
                TaoistForm.loadEqData(stream);
                break;
            case taoist:
                TaoistForm.loadUpgradeFlag(stream);
                break;
            case itemAttr:
                ItemPanel.loadData(stream);
                break;
            case scroll:
                ItemPanel.loadEnabled(stream);
                break;
            case applicationFile:
                session.readApplicationFile(stream);
                break;
            case meditation:
                session.setMeditationResult(stream);
                break;
            case running:
                session.setCards(stream);
                break;
            case spirit:
                ArcanumForm.readShamanResult(stream);
                break;
            case mainArcanumBackpList:
                ArcanumForm.readEquippedList(stream);
                break;
            case arcanumEquipmentList:
                ArcanumForm.readShamanEquipments(stream);
                break;
            case wearArcanumEquipment:
                ArcanumForm.readResultType(stream);
                break;
            case viceArcanumBackpList:
                ArcanumForm.readBagList(stream);
                break;
            case roleState:
                // The first roleState builds the walker from the stream; later ones update that
                // same object in place, so other holders of the reference see the new values.
                if (SceneManager.getInstance().walker == null) {
                    SceneManager.getInstance().walker = new PlayerInfo(stream);
                    break;
                } else {
                    SceneManager.getInstance().walker.readFrom(stream);
                }
                break;
            case horoscopeList:
                HoroscopePage.loadFateData(stream);
                break;
            case horoscope:
                HoroscopePage.loadZodiacData(stream);
                break;
            case meridians:
                MeridiansForm.readMeridiansState(stream);
                break;
            case acupuncturePoint:
                MeridiansForm.readMeridiansType(stream);
                break;
            case buyItem:
                // Only a purchase made (result 0) is told as bought; a refusal keeps the server's text.
                session.setStage(stream);
                if (session.getStage() == 0)
                    GameManager.getInstance().setOverlayText("购买成功");
                break;
            case godOfWealthInfo:
                SessionState.readCounts(stream);
                break;
            case godOfWealth:
                SessionState.readCostResult(stream);
                break;
            case babyGourdInfo:
                SessionState.readBabyGourd(stream);
                break;
            case shakeBabyGourd:
                SessionState.readShake(stream);
                break;
            case receiveBabyGourd:
                SessionState.readReceiveTypeReset(stream);
                break;
            case refreshBabyGourd:
                SessionState.readRefresh(stream);
                break;
            case clickGoldInfo:
                SessionState.readXianqi(stream);
                break;
            case clickGold:
                SessionState.readRoleType(stream);
                break;
            case receiveClickGold:
                SessionState.readReceiveType(stream);
                break;
            case watchingChessInfo:
                SessionState.readWatchingInfo(stream);
                break;
            case watchingChess:
                SessionState.readResult(stream);
                break;
            case receiveWatchingChess:
                SessionState.readType(stream);
                break;
            case athleticsInfo:
                session.setArenaInfo(stream);
                break;
            case challenge:
                session.setChallengeResult(stream);
                break;
            case getHeroLit:
                session.setHeroRanking(stream);
                break;
            case vipInfo:
                VipForm.loadVipInfo(stream);
                break;
            case rechargeresult:
                session.readKindAndPair(stream);
                break;
            // A leading status int is read only when a walker exists; level and experience follow
            // only when that status is 0, so with no walker nothing is read.
            case updateVip:
                if (SceneManager.getInstance().walker != null) {
                    PlayerInfo player = SceneManager.getInstance().walker;
                    if (NetReader.readInt(stream) == 0) {
                        player.vipLevel = NetReader.readInt(stream);
                        player.vipExp = NetReader.readInt(stream);
                    }
                }
                break;
            case challengeCleanCd:
                session.setClearCooldownResult(stream);
                break;
            case offeringGodInfo:
                session.setOfferingGodInfo(stream);
                break;
            case trainingInfo:
                session.setTrainingInfo(stream);
                break;
            case openPacks:
                session.setOpenPacksResult(stream);
                break;
            case sendMsg:
                session.setSendResult(stream);
                break;
            case recvMsg:
                session.readMessages(stream);
                break;
            case merge:
                // merge shares the embattle reader, so its payload has the same layout as
                // embattle's.
                EmbattleForm.loadSelectedMode(stream);
                break;
            default:
                break;
        }
    }
}
