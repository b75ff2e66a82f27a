package com.jalnoren.debug.command;

/**
 * Description : 命令基类,每个子类对应控制台的一种行
 */
public class BaseCommand {
}
