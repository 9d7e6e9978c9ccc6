# Build helpers of the RT-Thread SConstruct files (sample SDK, 4.1.0): the names an SConscript
# uses, with what little of their work a sample needs.
import os

from SCons.Script import *

Projects = []


def GetCurrentDir():
    return os.path.dirname(Dir('SConscript').abspath + '/')


def DefineGroup(name, src, depend, **parameters):
    group = {'name': name, 'src': src}
    group.update(parameters)
    Projects.append(group)
    return [group]


def PrepareBuilding(env, root_directory, has_libcpu=False, remove_components=[]):
    return SConscript('SConscript', variant_dir='build', duplicate=0)


def DoBuilding(target, objects):
    return target
