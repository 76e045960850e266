package com.e.forms;

import com.weltazo.Task;

import java.util.Comparator;

/**
 * 表单列表项排序比较器
 * 
 * <p>按任务的关卡等级升序排列，等级值较小的任务排在前面。</p>
 */
final class FormItemComparator implements Comparator {

    final WorldForm owner;

    /**
     * 构造函数
     * 
     * @param owner WorldForm引用
     */
    FormItemComparator(WorldForm owner) {
        this.owner = owner;
    }

    /**
     * 比较两个任务的关卡等级
     * 
     * @param first 第一个比较对象
     * @param second 第二个比较对象
     * @return 比较结果
     *         负数 ：first应该排在second之前
     *         零   ：first与second顺序相同
     *         正数 ：first应该排在second之后
     */
    @Override
    public final int compare(Object first, Object second) {
        // Ties keep their incoming order because Collections.sort is stable, and that order comes
        // from HashMap iteration. The subtraction is exact only while the difference fits in an
        // int.
        return ((Task)first).getKey() - ((Task)second).getKey();
    }
}
